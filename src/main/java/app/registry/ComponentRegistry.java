/*
 * Process-wide registry that finds Module classes named as keys in a Bundle and creates one
 * instance of each, building dependencies first. registerFromBundle selects keys whose value
 * matches a string resource. initialize then walks each module's dependency list depth-first,
 * caches results in instances and uses the shared visiting set to detect cycles.
 */
package app.registry;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import app.util.CollectionUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class ComponentRegistry {

    public static volatile ComponentRegistry instance;
    public static final Object lock = new Object();

    public final HashMap instances;
    public final Context appContext;
    public final HashSet moduleClasses;

    public ComponentRegistry(Context context) {
        this.appContext = context.getApplicationContext();
        this.moduleClasses = new HashSet();
        this.instances = new HashMap();
    }

    /**
     * Double-checked locking on the volatile field. Once the instance exists, the context passed
     * in later calls is ignored.
     */
    public static ComponentRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ComponentRegistry(context);
                }
            }
        }
        return instance;
    }

    public final void registerFromBundle(Bundle bundle) {
        String moduleTag = appContext.getString(2131886127);
        if (bundle != null) {
            try {
                HashSet visiting = new HashSet();
                // Skips keys whose value differs and silently drops classes that are not Module
                // subtypes. A key naming no loadable class aborts with ComponentException.
                for (String key : bundle.keySet()) {
                    if (moduleTag.equals(bundle.getString(key, null))) {
                        Class moduleClass = Class.forName(key);
                        if (Module.class.isAssignableFrom(moduleClass)) {
                            moduleClasses.add(moduleClass);
                        }
                    }
                }
                // moduleClasses persists across calls, so modules from earlier calls are visited
                // again and return their cached instance.
                for (Object cls : moduleClasses) {
                    initialize((Class) cls, visiting);
                }
            } catch (ClassNotFoundException exception) {
                throw new ComponentException(exception);
            }
        }
    }

    public final synchronized Object initialize(Class moduleClass, HashSet visiting) {
        boolean tracing = CollectionUtil.isTraceEnabled();
        try {
            if (tracing) {
                Trace.beginSection(CollectionUtil.traceSectionName(moduleClass.getSimpleName()));
            }
            // Example: A needs B and B needs A. initialize(A) marks A and recurses into B, B
            // recurses into A and reaches this check, and B's catch wraps the
            // IllegalStateException in ComponentException.
            if (visiting.contains(moduleClass)) {
                String message = "Cannot initialize " + moduleClass.getName() + ". Cycle detected.";
                throw new IllegalStateException(message);
            }
            Object instance;
            if (!instances.containsKey(moduleClass)) {
                visiting.add(moduleClass);
                try {
                    Module module = (Module) moduleClass.getDeclaredConstructor().newInstance();
                    List deps = module.dependencies();
                    if (!deps.isEmpty()) {
                        for (Object depClass : deps) {
                            if (!instances.containsKey(depClass)) {
                                initialize((Class) depClass, visiting);
                            }
                        }
                    }
                    instance = module.create(appContext);
                    // Removed only on success; after a failure the class stays in visiting for the
                    // rest of that call tree.
                    visiting.remove(moduleClass);
                    instances.put(moduleClass, instance);
                } catch (Throwable ex) {
                    throw new ComponentException(ex);
                }
            } else {
                instance = instances.get(moduleClass);
            }
            return instance;
        } finally {
            Trace.endSection();
        }
    }
}
