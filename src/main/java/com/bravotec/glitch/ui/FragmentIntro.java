/*
 * Runs the intro screen: four buttons that each act 300 ms after a tap, a background image, and a
 * round icon made from the most recent picture. Each resume after a pause or a fresh view starts
 * prepareBackground on a worker thread, which shows a random asset through setDrawableAsBackground
 * and then calls preloadBackgroundImage. That may swap in a PNG stored from a server reply, via
 * showStoredBackground. The paused and backgroundEmpty flags are read and written under the
 * fragment's own lock, shared by onPause, onResume and the UI-thread runnable that starts the zoom
 * animation. Most app behaviour is delegated to the App taken from the host PapActivity in
 * onCreateView, so the delegating hooks need that method to have run.
 */
package com.bravotec.glitch.ui;

import android.Manifest;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.glitch.R;
import com.bravotec.gui.ImageViewAnimation;
import com.bravotec.paplib.App;
import com.bravotec.paplib.server.BackgroundResponse;
import com.bravotec.paplib.ui.PapActivity;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.Crash;
import com.bravotec.util.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class FragmentIntro extends Fragment {
    private static final String TAG = FragmentIntro.class.toString();
    /**
     * Set true in onPause and false in onResume; read under the fragment's lock so a drawable that
     * arrives while paused is shown without starting an animation.
     */
    protected boolean paused = false;
    /**
     * Starts true so the first onResume loads a background; onPause sets it again, so every resume
     * after a pause picks a new one.
     */
    protected boolean backgroundEmpty = true;
    /**
     * Picks which file in the background asset folder is shown.
     */
    protected Random rnd = new Random();
    protected ImageView backgroundImage;
    protected ImageView titleImage;
    protected ImageView recentImage;
    protected App app;
    protected TextView labelView;
    protected View rootView;

    /**
     * The animation currently driving backgroundImage, if any; it is stopped before a new one is
     * made and in onPause.
     */
    protected ImageViewAnimation imageViewAnimation;


    public FragmentIntro() {
        // Required empty public constructor
    }

    public static FragmentIntro newInstance() {
        FragmentIntro fragment = new FragmentIntro();
        return fragment;
    }

    /**
     * Reads the label that preloadBackgroundImage stores and shows its display string on the UI
     * thread; a missing or empty label leaves the text as it is.
     */
    private void setBackgroundLabel() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String label = settings.getString("currentBackgroundLabel", null);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (label != null && !label.isEmpty()) {
                    labelView.setText(getBackgroundLabelString(label));
                }
            }
        });
    }

    /**
     * Callable from any thread: the view change is posted to the UI thread. isAdded is checked
     * before posting and again inside the runnable, because the fragment can detach in between and
     * getActivity would then return null.
     */
    private void setDrawableAsBackground(final Drawable d) {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                backgroundImage.setImageDrawable(d);

                Log.d(TAG, "################### '''''''''' prepareBackground()");
                // Same lock as onPause and onResume, so the paused check and the animation swap
                // cannot interleave with a pause.
                synchronized (FragmentIntro.this) {
                    Log.d(TAG, "################### '''''''''' prepareBackground/synchronized");
                    // While paused the drawable is still set but stays still; the next onResume
                    // reloads the background because onPause left backgroundEmpty true.
                    if (!paused) {
                        Log.d(TAG, "################### '''''''''' prepareBackground/new ImageViewAnimation");
                        // MATRIX is set first; the non-animated branch below replaces it with
                        // CENTER_CROP.
                        backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
                        // The previous animation is stopped so it no longer runs once a new
                        // background arrives.
                        if (imageViewAnimation != null) {
                            imageViewAnimation.stop();
                        }
                        if (isBackgroundAnimated()) {
                            // The angle passed is 0.75 × π, about 2.356.
                            imageViewAnimation = new ImageViewAnimation(backgroundImage,
                                    new ImageViewAnimation.Parameters("ZOOM_IN_OUT", 0.1f, (float) (Math.PI * 0.75)));
                        } else {
                            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                }
            }
        });
    }

    /**
     * The hooks below forward to app, so they need onCreateView to have set it; subclasses can
     * override them.
     */
    protected String getBackgroundImageServer() {
        return app.getBackgroundImageServer();
    }

    protected String getBackgroundLabelString(String backgroundLabel) {
        return app.getBackgroundLabelString(backgroundLabel);
    }

    protected Object getBackgroundMutex() {
        return app.getBackgroundMutex();
    }

    protected String getRecentPicturePath() {
        return app.getRecentPicturePath();
    }

    protected RequestQueue getRequestQueue() {
        return app.getRequestQueue();
    }

    protected int getTitleRedId() {
        return app.getIntroTitleResId();
    }

    protected boolean hideLabel() {
        return app.hideIntroLabel();
    }

    /**
     * Always true here; a subclass returning false gets a still, center-cropped background.
     */
    protected boolean isBackgroundAnimated() {
        return true;
    }

    protected void onCamera() {
        app.onCamera();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>> FragmentIntro.onConfigurationChanged");
    }

    /**
     * With no container there is nothing to attach, so no view is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_intro, container, false);
            // app is set here, and every delegating hook depends on it.
            app = ((PapActivity) getActivity()).getApp();

            final View.OnClickListener loadImageButtonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // new Handler() is created in onClick on the UI thread, so the action also
                    // runs there, 300 ms after the tap; the other three buttons work the same way.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onGallery();
                        }
                    }, 300);
                }
            };
            final View.OnClickListener cameraButtonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCamera();
                        }
                    }, 300);
                }
            };
            final View.OnClickListener recentButtonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onRecentPicture();
                        }
                    }, 300);
                }
            };
            final View.OnClickListener glitchChallengeButtonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onGenerator();
                        }
                    }, 300);
                }
            };

            rootView.findViewById(R.id.big_load_image_button).setOnClickListener(loadImageButtonListener);
            rootView.findViewById(R.id.big_camera_button).setOnClickListener(cameraButtonListener);
            rootView.findViewById(R.id.big_recent_button).setOnClickListener(recentButtonListener);
            rootView.findViewById(R.id.big_generator_button).setOnClickListener(glitchChallengeButtonListener);

            titleImage = (ImageView) rootView.findViewById(R.id.app_title);
            backgroundImage = (ImageView) rootView.findViewById(R.id.background);

            // Also called on every onResume, so the icon follows later changes to the recent
            // picture.
            prepareRecentIcon();

            return rootView;
        } catch (Throwable t) {
            // Any failure while building the view is logged and an empty LinearLayout is shown
            // instead, so the host still gets a view.
            Crash.logException(t);
            return new LinearLayout(getContext());
        }
    }

    protected void onGallery() {
        app.onGallery();
    }

    /**
     * getActivity is null once the fragment is detached; then the tap does nothing.
     */
    protected void onGenerator() {
        GlitchActivity a = (GlitchActivity) getActivity();
        if (a != null) {
            a.showGenerators();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity();
        Log.d(TAG, "################### '''''''''' FragmentIntro.onPause()");
        synchronized (FragmentIntro.this) {
            Log.d(TAG, "################### '''''''''' paused = true;");
            paused = true;
            // Marks the background for reload, so the next onResume picks a new image.
            backgroundEmpty = true;
            if (imageViewAnimation != null) {
                Log.d(TAG, "################### '''''''''' imageViewAnimation.stop();");
                imageViewAnimation.stop();
            }
        }
    }

    /**
     * app.onRecentPicture is handed to the activity's permission handler together with
     * READ_EXTERNAL_STORAGE rather than called directly.
     */
    protected void onRecentPicture() {
        final GlitchActivity a = (GlitchActivity) getActivity();
        if (a == null) {
            return;
        }
        a.getPermissionHandler().checkAndRun(
                new Runnable() {
                    @Override
                    public void run() {
                        app.onRecentPicture();
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        prepareRecentIcon();
        Log.d(TAG, "################### '''''''''' FragmentIntro.onResume()");
        synchronized (FragmentIntro.this) {
            Log.d(TAG, "################### '''''''''' paused = false;");
            paused = false;
            // Runs on the first resume after creation and on each resume after a pause; other
            // resumes keep the current background.
            if (backgroundEmpty) {
                backgroundEmpty = false;
                prepareBackground();
            }
        }
    }

    /**
     * Asks the server for a JSON background description. A null server address turns this off. If
     * the returned url equals the stored one, nothing is downloaded. Otherwise the image is
     * fetched, written as a PNG to external storage, and only then are the url and label stored.
     * Either way the stored picture then replaces the asset background. A server that does not
     * answer leaves the asset background. currentUrl is read when the request is built, not when
     * the reply arrives.
     */
    protected void preloadBackgroundImage() {
        String backgroundImageServer = getBackgroundImageServer();
        if (backgroundImageServer == null) {
            return;
        }

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        final String currentUrl = settings.getString("currentBackgroundUrl", null);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, backgroundImageServer,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {
                            Log.d(TAG, "°°°°°°°°°°°° Intro image is : " + s);
                            Gson g = new Gson();
                            // A reply that does not parse, or parses to null, throws here or on
                            // .url and is swallowed by the catch below, leaving the asset
                            // background.
                            final BackgroundResponse backgroundResponse = g.fromJson(s, BackgroundResponse.class);
                            Log.d(TAG, "°°°°°°°°°°°° Intro image object is : " + backgroundResponse);

                            // TextUtils.equals treats two nulls as equal: if nothing is stored and
                            // the reply has no url, the stored file is shown without downloading.
                            if (TextUtils.equals(currentUrl, backgroundResponse.url)) {
                                Log.d(TAG, "°°°°°°°°°°°° image is already loaded");
                                // showStoredBackground decodes a file, so it runs on its own
                                // thread rather than the thread that delivers the reply.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        showStoredBackground();
                                    }
                                }.start();
                                return;
                            }

                            ImageLoadingListener listener = new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {

                                    Log.d(TAG, "°°°°°°°°°°°°° got background image from web : " + bitmap);

                                    // Compressing and writing happen on a new thread, off the
                                    // image loader's callback.
                                    new Thread() {
                                        @Override
                                        public void run() {

                                            // The same mutex guards the decode in
                                            // showStoredBackground, so a read cannot see a file
                                            // that is only partly written.
                                            synchronized (getBackgroundMutex()) {
                                                try {

                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                    // PNG is lossless, so Android ignores the quality
                                                    // value of 95 for it.
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 95, baos);

                                                    File file = getStoredBackgroundFile();
                                                    FileOutputStream fos = null;
                                                    try {
                                                        // createNewFile just returns false when the file
                                                        // exists; the stream below then overwrites it.
                                                        file.createNewFile();
                                                        fos = new FileOutputStream(file);
                                                        fos.write(baos.toByteArray());
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        if (fos != null) {
                                                            try {
                                                                fos.close();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }

                                                    Log.d(TAG, "°°°°°°°°°°°°° background was written to : " + file.getAbsolutePath());

                                                    // commit writes synchronously, which is acceptable
                                                    // on this worker thread.
                                                    settings.edit().putString("currentBackgroundUrl", backgroundResponse.url).
                                                            putString("currentBackgroundLabel", backgroundResponse.label).commit();
                                                } catch (Throwable e) {
                                                }
                                            }
                                            // Called after the lock is released; it takes the
                                            // mutex again for its own decode.
                                            showStoredBackground();
                                        }
                                    }.start();

                                }
                            };

                            // Only onLoadingComplete is overridden, so a failed or cancelled
                            // download does nothing and the asset background stays.
                            ImageLoader.getInstance().loadImage(backgroundResponse.url, listener);
                        } catch (Throwable e) {
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "Coundn't getAndLock image url: " + volleyError);
                    }
                });

        getRequestQueue().add(stringRequest);
    }

    /** Where preloadBackgroundImage stores the server's background. */
    protected File getStoredBackgroundFile() {
        // A fixed name in the external storage root, so each download overwrites the previous one.
        return new File(Environment.getExternalStorageDirectory() + File.separator + "8bit_background.png");
    }

    /**
     * Runs on a worker thread: shows the stored server background, read under the background mutex.
     * A file that does not decode changes nothing.
     */
    private void showStoredBackground() {
        Bitmap bitmap;
        synchronized (getBackgroundMutex()) {
            bitmap = BitmapFactory.decodeFile(getStoredBackgroundFile().getPath());
        }
        // backgroundImage is still null before onCreateView has run; then nothing is shown.
        if (bitmap != null && backgroundImage != null) {
            Drawable d = new BitmapDrawable(backgroundImage.getResources(), bitmap);
            // With filtering off, scaling uses the nearest pixel, so the image stays blocky when
            // zoomed.
            d.setFilterBitmap(false);
            setDrawableAsBackground(d);
        }
    }

    /**
     * Runs off the UI thread because listing and decoding assets is I/O; isAdded guards against a
     * fragment that detached before the thread ran.
     */
    protected void prepareBackground() {
        new Thread() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                try {
                    // An empty folder shows no asset, but the server is still asked.
                    String[] backgroundImages = getActivity().getAssets().list("background");
                    if (backgroundImages.length > 0) {
                        // For example, with 3 files nextInt(3) yields 0, 1 or 2, each naming one
                        // file.
                        String imageUri = "background/" + backgroundImages[rnd.nextInt(backgroundImages.length)];
                        Drawable d = Drawable.createFromStream(getActivity().getAssets().open(imageUri), null);
                        d.setFilterBitmap(false);

                        setDrawableAsBackground(d);
                    }
                    // Asked after the asset is set, so that the server's background comes after it.
                    preloadBackgroundImage();
                } catch (Throwable t) {
                    // Failures are reported through the activity; the inner catch covers a null or
                    // non-PapActivity host.
                    try {
                        ((PapActivity) getActivity()).sendGoogleAnalyticsException(t, false);
                    } catch (Throwable ignore) {
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on a worker thread, so decoding stays off the UI thread; only view changes are posted
     * back.
     */
    protected void prepareRecentIcon() {
        new Thread() {
            @Override
            public void run() {
                // rootView is null before onCreateView, and getActivity is null once detached.
                if (!isAdded() || rootView == null) {
                    return;
                }
                final View plus = rootView.findViewById(R.id.big_recent_button);
                recentImage = (ImageView) rootView.findViewById(R.id.recent_image);
                try {
                    // With no recent picture the recent button is hidden; otherwise it is made
                    // visible before any decoding.
                    String latestFile = getRecentPicturePath();
                    if (latestFile == null) {
                        // views may only be changed on the UI thread
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                plus.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            plus.setVisibility(View.VISIBLE);
                        }
                    });

                    // A file that does not decode leaves the icon as it is, though the button
                    // stays visible.
                    Bitmap bitmap = BitmapFactory.decodeFile(latestFile);
                    if (bitmap != null) {
                        Bitmap iconBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_recent_white);
                        // decodeResource gives an immutable bitmap, so a mutable copy is made to
                        // draw into.
                        final Bitmap recentBmp = iconBmp.copy(iconBmp.getConfig(), true);

                        // The picture is drawn in a circle centered on the icon, radius width ×
                        // 116 / 168 / 2; a 168 px wide icon gets a 58 px radius.
                        Bitmaps.drawBitmapInCircle(bitmap, recentBmp, recentBmp.getWidth() / 2f, recentBmp.getHeight() / 2f, (float) (recentBmp.getWidth() * 116f / 168f / 2f));

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recentImage.setImageBitmap(recentBmp);
                            }
                        });
                    }
                } catch (Throwable t) {
                    if (!isAdded() || rootView == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }.start();
    }
}
