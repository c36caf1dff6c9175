/*
 * Finds the classes of a package and its subpackages by walking the directories that the context
 * class loader reports for the package path. The public searchClass turns dots into slashes, and
 * for each file-protocol URL it starts the private overload. That overload recurses into
 * subdirectories, adds each directory name to the package name, and loads every .class file into
 * one shared list. An IOException from getResources is printed and returns the list built so far,
 * while a ClassNotFoundException is passed to the caller.
 */
package com.jalvivia.framework.test.utils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 扫描classpath目录中某个包下的类
 */
public class ScanUtils {

    /**
     * 获取包及其子包下的所有类
     *
     * @param packageName 包名 例如 com.jalvivia.first
     * @return 类列表
     * @throws ClassNotFoundException
     */
    public List<Class> searchClass(String packageName) throws ClassNotFoundException {
        List<Class> classList = new ArrayList<Class>();
        try {
            Enumeration<URL> urls = Thread.currentThread().getContextClassLoader()
                    .getResources(packageName.replace('.', '/'));
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // 只扫描目录，jar包中的类不处理
                if ("file".equals(url.getProtocol())) {
                    // URI.getPath decodes escapes such as %20, so directories whose names contain
                    // spaces still resolve.
                    searchClass(packageName, new File(URI.create(url.toString()).getPath()), classList);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return classList;
    }

    private void searchClass(String packageName, File dir, List<Class> classList) throws ClassNotFoundException {
        for (File file : dir.listFiles()) {
            String fileName = file.getName();
            if (file.isDirectory()) {
                searchClass(packageName + "." + fileName, file, classList);
            } else if (fileName.endsWith(".class")) {
                // UserTest.class minus the six characters of .class gives UserTest, loaded as
                // package.UserTest. Class.forName also runs the class's static initializers, and
                // nested classes like Outer$Inner load the same way.
                classList.add(Class.forName(packageName + "." + fileName.substring(0, fileName.length() - ".class".length())));
            }
        }
    }
}
