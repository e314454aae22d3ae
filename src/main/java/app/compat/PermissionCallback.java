/*
 * Receives the request code, requested permissions and matching grant results of a permission
 * request.
 */
package app.compat;

public interface PermissionCallback {
    void onRequestPermissionsResult(int requestCode,
                                    String[] permissions,
                                    int[] grantResults);
}
