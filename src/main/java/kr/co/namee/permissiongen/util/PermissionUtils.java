/*
 * Runtime-permission helpers that work with the PermissionSuccess and PermissionFail annotations.
 * They check whether the device uses runtime permissions, list the permissions an Activity still
 * lacks, find annotated callback methods by request code, and get an Activity from a support
 * Fragment or an Activity. The lookups use reflection over the declared methods of one class only,
 * so inherited annotated methods are not found.
 */
package kr.co.namee.permissiongen.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * Runtime permissions start at API 23 (M), so check this before calling getDeniedPermissions,
     * which uses the API 23 checkSelfPermission.
     */
    public static boolean supportsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        // Permissions stay in input order and duplicates are kept, so an empty argument list gives
        // an empty list.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static List<Method> getAnnotatedMethods(Class clazz, Class<? extends Annotation> annotation) {
        List<Method> methods = new ArrayList<>();
        // getDeclaredMethods includes private methods but skips inherited ones, and its order is
        // not fixed.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(annotation)) {
                methods.add(method);
            }
        }
        return methods;
    }

    /**
     * Returns the first declared method whose annotation's requestCode matches, or null if none
     * does; matchesRequestCode does the comparison.
     */
    public static <A extends Annotation> Method findAnnotatedMethod(Class clazz, Class<A> annotation, int requestCode) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(annotation) && matchesRequestCode(method, annotation, requestCode)) {
                return method;
            }
        }
        return null;
    }

    public static <A extends Annotation> Method findSuccessMethod(Class clazz, Class<A> annotation, int requestCode) {
        for (Method method : clazz.getDeclaredMethods()) {
            // Compares against the requestCode of the method's PermissionSuccess annotation and
            // returns the first match or null.
            if (method.isAnnotationPresent(annotation) && requestCode == method.getAnnotation(PermissionSuccess.class).requestCode()) {
                return method;
            }
        }
        return null;
    }

    public static <A extends Annotation> Method findFailMethod(Class clazz, Class<A> annotation, int requestCode) {
        for (Method method : clazz.getDeclaredMethods()) {
            // Same as findSuccessMethod, but reads the PermissionFail annotation's requestCode.
            if (method.isAnnotationPresent(annotation) && requestCode == method.getAnnotation(PermissionFail.class).requestCode()) {
                return method;
            }
        }
        return null;
    }

    public static boolean matchesRequestCode(Method method, Class annotation, int requestCode) {
        if (annotation.equals(PermissionFail.class)) {
            return requestCode == method.getAnnotation(PermissionFail.class).requestCode();
        }
        if (annotation.equals(PermissionSuccess.class)) {
            return requestCode == method.getAnnotation(PermissionSuccess.class).requestCode();
        }
        return false;
    }

    public static Activity getActivity(Object source) {

        // A support Fragment's getActivity() can return null when it is not attached, and any
        // other source type gives null.
        if (source instanceof Fragment) {
            return ((Fragment) source).getActivity();
        }
        if (source instanceof Activity) {
            return (Activity) source;
        }
        return null;
    }
}
