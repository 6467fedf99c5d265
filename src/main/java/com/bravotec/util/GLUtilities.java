/*
 * Keeps process-wide caches of compiled GL shaders and linked programs, each found by a long key,
 * and expands "#include" lines in GLSL source from a registry of named text makers.
 * compileShader(key, src, type) fills shaders, and linkProgram then pairs two cached shaders and
 * records the new program's key in each shader's users list. deleteShader walks that list, so
 * deleting a shader also deletes its programs. findShader and findProgram stamp lastUsed, and
 * eviction sorts on it once a list grows past its cap. The lists, the include map and nextId are
 * public static and shared by every caller with no locking.
 */
package com.bravotec.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.bravotec.paplib.filter.EvalContext;

import app.render2.IncludeArgs;
import app.render2.ProgramEntry;
import app.render2.ShaderEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Caches of compiled shaders and linked programs, found by key through a linear search. When a
 * cache overflows, entries with negative keys are removed first. All calls need a current GL
 * context.
 */
public abstract class GLUtilities {

  /**
   * Each entry pairs a GL shader handle with its key, its lastUsed time and the keys of the
   * programs linked to it. Lookups scan the list in order, so they take time linear in its size.
   */
  public static final ArrayList<ShaderEntry> shaders = new ArrayList<>();
  /**
   * Entries hold the program handle, its own key, the keys of its two shaders and lastUsed.
   * deleteProgram leaves removing an entry from this list to its caller.
   */
  public static final ArrayList<ProgramEntry> programs = new ArrayList<>();
  /**
   * Keyed by the name written after "#include ". Registering a name again replaces the earlier
   * include.
   */
  public static final HashMap<String, Include> includes = new HashMap<>();

  /**
   * The text of an include, made from the arguments of its "#include name(a,b)" line.
   */
  public interface Include {
    /**
     * args is null when the include line has no closed "(...)" part, so an implementation that
     * reads args must allow for that.
     */
    String eval(IncludeArgs args);
  }

  /**
   * The overflow checks use ">", so eviction starts only once a list already holds 61 shaders or
   * 31 programs.
   */
  public static final int maxShaders = 60;
  public static final int maxPrograms = 30;
  /**
   * Ids start at 1 and are not reused within a process.
   */
  public static long nextId = 1L;
  /**
   * Class.toString gives "class " followed by the full class name, and that whole string is the
   * log tag.
   */
  public static final String logTag = GLUtilities.class.toString();

  public static void addInclude(String name, Include source) {
    includes.put(name, source);
  }

  /**
   * The same string is returned for every argument list, so arguments written on the include line
   * have no effect.
   */
  public static void addInclude(String name, String code) {
    includes.put(name, args -> code);
  }

  /**
   * On a failed compile the shader is deleted before throwing, so no GL object is left behind. A
   * zero handle from glCreateShader also throws.
   */
  public static int compileShader(String source, int type) {
    // A zero handle skips compilation and falls through to the throw below.
    int shader = GLES20.glCreateShader(type);
    if(shader != 0) {
      GLES20.glShaderSource(shader, source);
      GLES20.glCompileShader(shader);
      int[] status = new int[1];
      // status[0] is zero when compilation failed. The info log is read before the shader is
      // deleted, because deleting the shader discards it.
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
      if(status[0] == 0) {
        String infoLog = GLES20.glGetShaderInfoLog(shader);
        Log.e(logTag, "Got GL error: " + GLES20.glGetError() + " " + infoLog);
        GLES20.glDeleteShader(shader);
        throw new RuntimeException("GLSL shader compile failed: " + infoLog);
      }
    }

    if(shader == 0) {
      Log.e(logTag, "Got GL error: " + GLES20.glGetError());
      throw new RuntimeException("Error creating vertex shader.");
    } else {
      return shader;
    }
  }

  /**
   * Compiles only when no entry has this key. An existing entry keeps its shader even if src
   * differs.
   */
  public static void compileShader(long key, String src, int type) {
    // findShader also refreshes lastUsed on an existing entry, so a repeated call keeps that
    // shader back from eviction.
    ShaderEntry existing = findShader(key);
    int glShader;
    if(existing == null) {
      // -1 stands for no entry and sends control into the compile branch.
      glShader = -1;
    } else {
      glShader = existing.glShader;
    }

    if(glShader < 0) {
      // Room is made before compiling, so if the compile below fails, the evicted entries are
      // still gone.
      if(shaders.size() > maxShaders) {
        evictShaders();
      }

      // A failed compile throws here, before any entry is added, so a later call with the same key
      // tries again.
      int compiled = compileShader(src, type);
      shaders.add(new ShaderEntry(compiled, key));
    }

  }

  /**
   * A line starting with "#include " (9 characters) is replaced by the registered include's text;
   * any other line passes through unchanged. For example, "#include blur(3,4)" calls include
   * "blur" with args ["3","4"]. An unknown name with arguments throws, and null text becomes "".
   */
  public static String decodeLine(EvalContext context, String line) {
    String glslCode;
    IncludeArgs includeArgs;
    int openParen;
    if(line.startsWith("#include ")) {
      // substring(9) drops the nine characters of "#include ", leaving for example "blur(3,4)".
      String include = line.substring(9);
      openParen = include.indexOf('(');

      String nameParsed;
      String[] args;
      if(openParen >= 0) {
        int argsStart = openParen + 1;
        // The search for ")" starts after "(", so the first ")" closes the list and anything after
        // it on the line is dropped.
        int closeParen = include.indexOf(')', argsStart);

        if(closeParen >= 0) {
          includeArgs = new IncludeArgs();

          String varargsString = include.substring(argsStart, closeParen);
          nameParsed = include.substring(0, openParen);
          // split(",") keeps spaces, so "blur(3, 4)" gives "3" and " 4". An empty "()" gives a
          // single empty string.
          args = varargsString.split(",");
          includeArgs.strings = args;
          if(includes.get(nameParsed) == null) {
            throw new RuntimeException("No include found named \"" + nameParsed + "\".");
          }

          glslCode = includes.get(nameParsed).eval(includeArgs);
          if(glslCode != null) {
            return glslCode;
          }

          return "";
        }
      }

      // Without a matching ")", the whole rest of the line is the name and the arguments are null.
      glslCode = includes.get(include).eval(null);
      if(glslCode == null) {
        glslCode = "";
      }

      return glslCode;
    } else {
      return line;
    }
  }

  /**
   * Removes the program from both shaders' user lists, then deletes the GL object. The entry stays
   * in programs.
   */
  public static void deleteProgram(ProgramEntry entry) {
    ShaderEntry vertex = findShader(entry.vertexKey);
    long key = entry.key;
    if(vertex != null) {
      // Long.valueOf makes this the by-value remove(Object). A bare long would widen to neither
      // and pick remove(int index) only after a cast, so the box keeps the key from being read as
      // a position.
      vertex.users.remove(Long.valueOf(key));
    }

    ShaderEntry fragment = findShader(entry.fragmentKey);
    if(fragment != null) {
      fragment.users.remove(Long.valueOf(key));
    }

    // Runs even when a shader entry is missing, so the GL program is deleted either way.
    GLES20.glDeleteProgram(entry.glProgram);
  }

  /**
   * The loop ends only because deleteProgram removes each program's key from this users list.
   */
  public static void deleteShader(ShaderEntry entry) {
    ArrayList<Long> users = entry.users;

    while(!users.isEmpty()) {
      // Always takes the head of the list, because deleteProgram removes that program's key from
      // this same list.
      ProgramEntry program = findProgram(entry.users.get(0));
      deleteProgram(program);
      // deleteProgram leaves the entry in programs, so it is removed here.
      programs.remove(program);
    }

    GLES20.glDeleteShader(entry.glShader);
  }


  /**
   * Hands out the current nextId and then advances it, so the first call returns 1 and the next
   * returns 2.
   */
  public static long generateUid() {
    long id = nextId;
    ++nextId;
    return id;
  }


  /**
   * Resolves includes line by line and ends every line with "\n", the last one included.
   */
  public static String getCodeFromInputStream(InputStream stream, EvalContext context) throws IOException {
    // readLine strips "\n", "\r" or "\r\n", so CRLF input comes out with plain "\n" endings. The
    // reader decodes with the default charset.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 4096);
    StringBuilder builder = new StringBuilder();

    while(true) {
      String line = reader.readLine();
      if(line == null) {
        break;
      }

      String resolved = decodeLine(context, line);
      builder.append(resolved);
      builder.append("\n");
    }

    // Closing the reader also closes stream.
    reader.close();
    return builder.toString();
  }

  /**
   * The same as getCodeFromInputStream, for source held in a string.
   */
  public static String decodeLines(String code, EvalContext context) {
    StringBuilder builder = new StringBuilder();
    // split drops trailing empty strings and keeps any "\r", so "a\n\n" gives "a\n" and "a\r\nb"
    // keeps "a\r".
    for(String line : code.split("\n")) {
      builder.append(decodeLine(context, line));
      builder.append("\n");
    }
    return builder.toString();
  }

  /**
   * Returns the largest texture width or height this GL context reports.
   */
  public static int queryMaxTextureSize() {
    int[] value = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, value, 0);
    return value[0];
  }

  /**
   * A hit refreshes lastUsed. Returns null when no key matches.
   */
  public static ProgramEntry findProgram(long key) {
    for(ProgramEntry entry : programs) {
      if(entry.key == key) {
        entry.lastUsed = System.nanoTime();
        return entry;
      }
    }
    return null;
  }

  /**
   * Works like findProgram, for shaders: the first entry with key wins and gets its lastUsed
   * refreshed, and null means no match.
   */
  public static ShaderEntry findShader(long key) {
    for(ShaderEntry entry : shaders) {
      if(entry.key == key) {
        entry.lastUsed = System.nanoTime();
        return entry;
      }
    }
    return null;
  }

  /**
   * Leaves the new texture bound. Throws when no texture name could be generated.
   */
  public static int createLinearTexture(Bitmap bitmap) {
    int[] textures = new int[1];
    // glGenTextures leaves 0 in the array when no name is made. Only a nonzero name is bound and
    // filled.
    GLES20.glGenTextures(1, textures, 0);
    int texture = textures[0];
    if(texture != 0) {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
      // Neither filter uses mipmaps, which matters because only level 0 is uploaded below.
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      // Clamping keeps the samples at the edges from blending with the opposite edge.
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      // Uploads the bitmap as level 0, in a format GLUtils takes from the bitmap's config. The
      // border must be 0.
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    int result = textures[0];
    if(result == 0) {
      throw new RuntimeException("Error loading texture.");
    } else {
      return result;
    }
  }

  /**
   * Same as createLinearTexture apart from the filter parameters.
   */
  public static int createNearestTexture(Bitmap bitmap) {
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    int texture = textures[0];
    if(texture != 0) {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
      // Nearest filtering takes one texel per sample, so pixel edges stay hard when the texture is
      // scaled.
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    int result = textures[0];
    if(result == 0) {
      throw new RuntimeException("Error loading texture.");
    } else {
      return result;
    }
  }

  /**
   * Same as createLinearTexture apart from the wrap parameters.
   */
  public static int createLinearRepeatTexture(Bitmap bitmap) {
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    int texture = textures[0];
    if(texture != 0) {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      // REPEAT wraps coordinates outside [0, 1], so 1.25 samples like 0.25. Under OpenGL ES 2.0
      // without extensions, REPEAT needs power-of-two bitmap sides to sample.
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    int result = textures[0];
    if(result == 0) {
      throw new RuntimeException("Error loading texture.");
    } else {
      return result;
    }
  }

  /**
   * Same as createNearestTexture apart from the wrap parameters.
   */
  public static int createNearestRepeatTexture(Bitmap bitmap) {
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    int texture = textures[0];
    if(texture != 0) {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    int result = textures[0];
    if(result == 0) {
      throw new RuntimeException("Error loading texture.");
    } else {
      return result;
    }
  }

  /**
   * Both shaders must already be loaded under their keys. Attribute i is bound to location i
   * before linking, so ("a_Position","a_TexCoord") gives 0 and 1. A failed link deletes the
   * program and throws. A successful one records key as a user of both shaders.
   */
  public static int linkProgram(long key, long vertexKey, long fragmentKey, String... attributes) {
    ArrayList<ProgramEntry> programList = programs;
    int count = programList.size();
    // Uses the same overflow rule as evictShaders: every negative-key program goes first, and
    // otherwise the least recently used one goes.
    if(count > maxPrograms) {
      int removed = 0;
      for(Iterator<ProgramEntry> it = programList.iterator(); it.hasNext(); ) {
        ProgramEntry entry = it.next();
        // Negative-key entries are all dropped, whatever their age. deleteProgram also takes each
        // key out of both shaders' users lists.
        if(entry.key < 0L) {
          deleteProgram(entry);
          it.remove();
          ++removed;
        }
      }

      // If no negative-key entry was removed, one entry is deleted from the end of the list after
      // sorting.
      int toEvict = 1 - removed;
      // With removed = 0, toEvict is 1 and one entry goes. With any entry removed it is 0 or less,
      // and the sort is skipped.
      if(toEvict > 0) {
        // Newest first, so the least recently used entry is the last one.
        Collections.sort(programList, (a, b) -> Long.signum(b.lastUsed - a.lastUsed));
        for(; toEvict > 0 && !programList.isEmpty(); toEvict--) {
          deleteProgram(programList.get(programList.size() - 1));
          programList.remove(programList.size() - 1);
        }
      }
    }

    // Both lookups refresh lastUsed. Program eviction above never deletes shaders, so these
    // entries are still there.
    ShaderEntry vertex = findShader(vertexKey);
    ShaderEntry fragment = findShader(fragmentKey);
    if(vertex != null && fragment != null) {
      int program = GLES20.glCreateProgram();
      if(program != 0) {
        GLES20.glAttachShader(program, vertex.glShader);
        GLES20.glAttachShader(program, fragment.glShader);
        int index = 0;

        // Locations must be bound before glLinkProgram, because bindings made later take effect
        // only at the next link.
        while(index < attributes.length) {
          GLES20.glBindAttribLocation(program, index, attributes[index]);
          ++index;
        }

        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link becomes program = 0, so it reaches the same throw as a failed
        // glCreateProgram.
        if(linkStatus[0] == 0) {
          GLES20.glDeleteProgram(program);
          program = 0;
        }
      }

      if(program == 0) {
        throw new RuntimeException("Error creating program.");
      } else {
        ProgramEntry entry = new ProgramEntry();
        entry.key = key;
        entry.vertexKey = vertexKey;
        entry.fragmentKey = fragmentKey;
        entry.glProgram = program;
        entry.lastUsed = System.nanoTime();
        programs.add(entry);
        // users holds program keys, and deleteShader later uses them to find the programs to
        // delete along with the shader.
        vertex.users.add(key);
        fragment.users.add(key);
        return program;
      }
    } else {
      throw new RuntimeException("Could not find either the vertex or the fragment shader in call to makeProgram");
    }
  }

  /**
   * Deleting a shader also deletes every program linked to it.
   */
  public static void evictShaders() {
    ArrayList<ShaderEntry> shaderList = shaders;
    int removed = 0;
    // Every negative-key shader goes, whatever its age, along with every program linked to it.
    for(Iterator<ShaderEntry> it = shaderList.iterator(); it.hasNext(); ) {
      ShaderEntry entry = it.next();
      if(entry.key < 0L) {
        deleteShader(entry);
        it.remove();
        ++removed;
      }
    }

    // toEvict is 1 only when the loop above removed nothing.
    int toEvict = 1 - removed;
    if(toEvict > 0) {
      // Sorted with the newest lastUsed first, so the entry at the end is the least recently used.
      Collections.sort(shaderList, (a, b) -> Long.signum(b.lastUsed - a.lastUsed));
      for(; toEvict > 0 && !programs.isEmpty(); toEvict--) {
        deleteShader(shaderList.get(shaderList.size() - 1));
        shaderList.remove(shaderList.size() - 1);
      }
    }
  }

}
