// Stand-in: the hidden framework callback of PackageManager.installPackage, gone from the SDK this
// project builds against. Only the members PmInstaller uses; nothing calls it on this host.
package android.content.pm;

public interface IPackageInstallObserver extends android.os.IInterface {

    void packageInstalled(String packageName, int returnCode) throws android.os.RemoteException;

    /**
     * The framework's AIDL-generated Stub also attaches its descriptor and decodes calls in
     * onTransact. This one does neither, so packageInstalled is reached only by a direct call.
     */
    abstract class Stub extends android.os.Binder implements IPackageInstallObserver {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
