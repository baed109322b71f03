package vn.com.welrinix.library.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reflection helpers: field and method lookup, and discovery of the classes in a package
 */
public class ClassUtils {

    private static void log(String msg) {
        System.out.println("ClassUtils: " + msg);
    }

    /**
     * Returns true only when an installed application has exactly this package name; any failure
     * while querying prints a stack trace and gives false.
     */
    public static boolean isPackageExists(Context context, String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            packages = pm.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(targetPackage))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the type's own declared fields are read, not inherited ones. Final fields and enum
     * constants are skipped, and the result follows HashMap order, not declaration order.
     */
    public static Field[] getAllFields(Class<?> type) {
        Map<String, Field> fields = new HashMap<String, Field>();

        for (Field f : type.getDeclaredFields()) {
            if (isToIgnore(f))
                continue;
            // The first field seen under a name is kept.
            if (!fields.containsKey(f.getName()))
                fields.put(f.getName(), f);
        }

        return fields.values().toArray(new Field[0]);
    }

    public static Method[] getMethods(Class<?> type) {
        return type.getMethods();
    }

    /**
     * Matches the name ignoring case, among public methods including inherited ones. Each
     * parameter type must accept the given argument type, and a null types array counts as no
     * arguments. Returns null when nothing fits; with several fits, the first in getMethods order
     * wins.
     */
    public static Method getMethod(Class<?> type, String methodName, Class<?>... types) {
        for (Method m : type.getMethods()) {
            if (!m.getName().equalsIgnoreCase(methodName))
                continue;
            Class<?>[] configTypes = m.getParameterTypes();
            int l1 = configTypes == null ? 0 : configTypes.length;
            int l2 = types == null ? 0 : types.length;
            if (l1 != l2)
                continue;
            int i = 0;
            for (; i < configTypes.length; i++)
                if (!configTypes[i].isAssignableFrom(types[i]))
                    break;
            // i reaches the end only if no parameter rejected its argument.
            if (i == configTypes.length)
                return m;
        }
        return null;
    }

    /**
     * Get all methods from a class with a specific Annotation
     *
     * @param type            type of class
     * @param annotationClass Annotation class
     * @return a Method array
     */
    public static Method[] getMethods(Class<?> type, Class<? extends Annotation> annotationClass) {
        List<Method> methods = new ArrayList<Method>();
        // getMethods covers public methods only, inherited ones included.
        for (Method m : type.getMethods()) {
            if (m.isAnnotationPresent(annotationClass)) {
                methods.add(m);
            }
        }
        return methods.toArray(new Method[methods.size()]);
    }

    /**
     * Check if ignore reflection for specified field
     *
     * @param f field to be checked
     * @return flag
     */
    private static boolean isToIgnore(Field f) {
        // Static final constants are excluded here along with instance finals.
        if (Modifier.isFinal(f.getModifiers()))
            return true;
        if (f.isEnumConstant())
            return true;
        return false;
    }

    /**
     * Private helper method
     *
     * @param className String fully qualified name of class
     * @return the loaded class
     * @throws RuntimeException if the class cannot be found
     */
    private static Class<?> loadClass(String className) {
        try {
            // Class.forName also initializes the class, so every discovered class runs its static
            // initializers.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Unexpected ClassNotFoundException loading class '" + className + "'");
        }
    }

	/*
     * private helper method
	 */

    private static void processDirectory(File directory, String pckgname, ArrayList<Class<?>> classes) {
        // Recurses into subdirectories, appending each directory name to the package name. list()
        // yields null when the path is not a readable directory, which ends in a
        // NullPointerException at files.length.
        log("Reading Directory '" + directory + "'");
        // Get the list of the files contained in the package
        String[] files = directory.list();

        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            String className = null;
            // we are only interested in .class files
            if (fileName.endsWith(".class")) {
                // removes the .class extension
                className = pckgname + '.' + fileName.substring(0, fileName.length() - 6);
            }
            log("FileName '" + fileName + "'  =>  class '" + className + "'");
            if (className != null) {
                classes.add(loadClass(className));
            }

            // Every entry is checked, but only directories recurse.
            File subdir = new File(directory, fileName);
            if (subdir.isDirectory()) {
                processDirectory(subdir, pckgname + '.' + fileName, classes);
            }
        }
    }

	/*
	 * private helper method
	 */

    private static void processJarfile(URL resource, String pckgname, ArrayList<Class<?>> classes) {
        String relPath = pckgname.replace('.', '/');
        String resPath = resource.getPath();
        // Cuts everything after ".jar!" and the "file:" scheme, e.g. "file:/x/lib.jar!/a/b"
        // becomes "/x/lib.jar".
        String jarPath = resPath.replaceFirst("[.]jar[!].*", ".jar").replaceFirst("file:", "");
        log("Reading JAR file: '" + jarPath + "'");
        JarFile jarFile;

        try {
            jarFile = new JarFile(jarPath);
        } catch (IOException e) {
            throw new RuntimeException("Unexpected IOException reading JAR File '" + jarPath + "'", e);
        }

        Enumeration<JarEntry> entries = jarFile.entries();
        String entryName;
        while (entries.hasMoreElements()) {
            JarEntry entry = (JarEntry) entries.nextElement();
            entryName = entry.getName();
            String className = null;

            // we are only interested in .class files
            if ((entryName.endsWith(".class")) && (entryName.startsWith(relPath))
                    && (entryName.length() > (relPath.length() + "/".length()))) {
                // replace removes every ".class" occurrence in the name, not only the suffix.
                className = entryName.replace('/', '.').replace('\\', '.').replace(".class", "");
            }
            log("JarEntry '" + entryName + "'  =>  class '" + className + "'");
            if (className != null) {
                classes.add(loadClass(className));
            }
        }
    }

    /**
     * Find all the classes in a package
     *
     * @param p the package
     * @return List of the classes in specified package
     */
    public static ArrayList<Class<?>> getClassesForPackage(Package p) {
        // Looks the package up through the system class loader. A "jar:" URL is read as an
        // archive, and any other URL is treated as a file system directory.
        ArrayList<Class<?>> classes = new ArrayList<Class<?>>();

        String pckgname = p.getName();
        String relPath = pckgname.replace('.', '/');

        ClassLoader cld = ClassLoader.getSystemClassLoader();

        // Get a resource URL for the package
        URL resource = cld.getResource(relPath);
        if (resource == null) {
            throw new RuntimeException("Unexpected problem: No resource for " + relPath);
        }
        log("Package: '" + pckgname + "' becomes Resource: '" + resource.toString() + "'");
        String resPath = resource.getPath();

        if (resource.toString().startsWith("jar:")) {
            processJarfile(resource, pckgname, classes);
        } else {
            processDirectory(new File(resource.getPath()), pckgname, classes);
        }

        return classes;
    }

    /**
     * Find all the classes in the package of the given context
     *
     * @param context application context whose package name is used
     * @return List of the classes in that package
     */
    public static ArrayList<Class<?>> getClassesForContext(Context context) {
        // Same lookup as getClassesForPackage, keyed by the application's package name.
        ArrayList<Class<?>> classes = new ArrayList<Class<?>>();

        String pckgname = context.getPackageName();
        String relPath = pckgname.replace('.', '/');

        ClassLoader cld = ClassLoader.getSystemClassLoader();

        // Get a resource URL for the package
        URL resource = cld.getResource(relPath);
        if (resource == null) {
            throw new RuntimeException("Unexpected problem: No resource for " + relPath);
        }
        log("Package: '" + pckgname + "' becomes Resource: '" + resource.toString() + "'");
        String resPath = resource.getPath();

        if (resource.toString().startsWith("jar:")) {
            processJarfile(resource, pckgname, classes);
        } else {
            processDirectory(new File(resource.getPath()), pckgname, classes);
        }

        return classes;
    }
}
