package app.startup;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tracing.SectionTracer;

/**
 * Central point of initialization: creates {@link StartupComponent} instances together with
 * their dependencies and keeps the created instances.
 */
public final class AppInitializer {
    public static final Object LOCK = new Object();
    public static volatile AppInitializer sInstance;

    public final Set<Class<? extends StartupComponent<?>>> components;
    public final Map<Class<?>, Object> instances;

    // Context is scoped to the application instance.
    public final Context context;

    public AppInitializer(Context context) {
        this.context = context.getApplicationContext();
        components = new HashSet<>();
        instances = new HashMap<>();
    }

    /**
     * @param context a context; only its application context is kept.
     * @return The singleton instance.
     **/
    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Initializes a {@link StartupComponent} by type and any dependencies it may have.
     *
     * @param component The {@link StartupComponent} to initialize.
     * @param resolving A mutable set of {@link StartupComponent} classes tracked for initialization.
     * @param <T>       The return type for the {@link StartupComponent}.
     * @return An instance of T.
     */
    public <T> T initialize(Class<? extends StartupComponent<?>> component,
                            Set<Class<?>> resolving) {
        synchronized (LOCK) {
            boolean tracingEnabled = SectionTracer.isEnabled();
            try {
                if (tracingEnabled) {
                    SectionTracer.beginSection(component.getSimpleName());
                }
                if (resolving.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                }
                Object result;
                if (!instances.containsKey(component)) {
                    resolving.add(component);
                    try {
                        Constructor<? extends StartupComponent<?>> ctor = component.getDeclaredConstructor();
                        StartupComponent<?> instance = ctor.newInstance();
                        List<Class<? extends StartupComponent<?>>> dependencies = (List) instance.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class<? extends StartupComponent<?>> dependency : dependencies) {
                                if (!instances.containsKey(dependency)) {
                                    initialize(dependency, resolving);
                                }
                            }
                        }
                        result = instance.create(context);
                        resolving.remove(component);
                        instances.put(component, result);
                    } catch (Throwable throwable) {
                        throw new StartupException(throwable);
                    }
                } else {
                    result = instances.get(component);
                }

                //noinspection unchecked
                return (T) result;
            } finally {
                SectionTracer.endSection();
            }
        }
    }

}
