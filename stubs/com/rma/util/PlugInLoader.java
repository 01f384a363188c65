/*
 * Stand-in for a library that no package registry serves: loads plug-ins by key. The plug-in
 * classes of a key are declared in every classpath resource META-INF/plugins.cfg
 * (key = class names separated by commas or white space) and in the main attribute of that name
 * of any jar manifest on the classpath. Loading a key calls each class's static main(String[]);
 * a plug-in that cannot be found or whose main throws is logged and skipped.
 */
package com.rma.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlugInLoader {
    public static final String DECLARATIONS = "META-INF/plugins.cfg";
    private static final Logger LOGGER = Logger.getLogger(PlugInLoader.class.getName());
    private static final List<PluginRef> LOADED = new ArrayList<>();
    private static Class<?> _mainClass;

    public PlugInLoader() {}

    /** The application class; its class loader finds the declarations and the plug-in classes. */
    public static void setMainClass(java.lang.Class mainClass) { _mainClass = mainClass; }

    private static ClassLoader loader() {
        if (_mainClass != null) {
            return _mainClass.getClassLoader();
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : PlugInLoader.class.getClassLoader();
    }

    /** The class names declared for key, in classpath order, without duplicates. */
    public static List<String> getPluginClassNames(String key) {
        Set<String> names = new LinkedHashSet<>();
        try {
            Enumeration<URL> urls = loader().getResources(DECLARATIONS);
            while (urls.hasMoreElements()) {
                Properties p = new Properties();
                try (InputStream in = urls.nextElement().openStream()) {
                    p.load(in);
                }
                addNames(names, p.getProperty(key));
            }
            urls = loader().getResources("META-INF/MANIFEST.MF");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    addNames(names, new Manifest(in).getMainAttributes().getValue(key));
                } catch (IllegalArgumentException e) {
                    // a manifest without this key, or not a key a manifest can hold
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "cannot read plug-in declarations", e);
        }
        return new ArrayList<>(names);
    }
    private static void addNames(Set<String> names, String value) {
        if (value != null) {
            for (String n : value.trim().split("[,\\s]+")) {
                if (!n.isEmpty()) {
                    names.add(n);
                }
            }
        }
    }

    /** Calls main(new String[0]) of every plug-in declared under key. */
    public static void loadPlugIns(java.lang.String key) {
        loadPlugIns(key, new String[0]);
    }
    public static void loadPlugIns(java.lang.String key, java.lang.String[] args) {
        for (String name : getPluginClassNames(key)) {
            try {
                Class<?> cls = Class.forName(name, true, loader());
                Method main = cls.getMethod("main", String[].class);
                main.invoke(null, (Object) args);
                synchronized (LOADED) {
                    LOADED.add(new PluginRef(key, name));
                }
                LOGGER.log(Level.INFO, "loaded plug-in {0} ({1})", new Object[] {name, key});
            } catch (InvocationTargetException e) {
                LOGGER.log(Level.SEVERE, "plug-in " + name + " failed to load; skipped", e.getCause());
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                LOGGER.log(Level.SEVERE, "plug-in " + name + " failed to load; skipped", e);
            }
        }
    }
    public static boolean doesPluginExist(String key) {
        return !getPluginClassNames(key).isEmpty();
    }
    /** The plug-ins loaded so far. */
    public static java.util.List getPluginRefs() {
        synchronized (LOADED) {
            return new ArrayList<>(LOADED);
        }
    }
}
