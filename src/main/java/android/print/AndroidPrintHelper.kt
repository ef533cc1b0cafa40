package android.print

/**
 * Nested in a class declared in android.print so these subclasses can reach the package-private
 * callback constructors.
 */
class AndroidPrintHelper {
    /**
     * Lets code outside android.print subclass PrintDocumentAdapter.WriteResultCallback.
     */
    abstract class WriteResultCallbackProxy : PrintDocumentAdapter.WriteResultCallback()

    /**
     * Lets code outside android.print subclass PrintDocumentAdapter.LayoutResultCallback.
     */
    abstract class LayoutResultCallbackProxy : PrintDocumentAdapter.LayoutResultCallback()
}
