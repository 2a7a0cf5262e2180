package standin;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Stand-in for the TUN device behind VpnService.Builder on the JVM, where its address methods
 * throw NoSuchMethodError (a Robolectric shadow, named in the tests' @Config): addresses must be
 * numeric as on a device, and establish() gives a plain temporary file as the interface.
 */
@Implements(VpnService.Builder.class)
public class TunBuilderStandIn {
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        numeric(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        numeric(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        numeric(address);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // A plain temporary file stands in for the TUN interface, and null is never returned.
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    private static void numeric(String address) {
        try {
            if (address.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
                InetAddress.getByName(address);
                return;
            }
        } catch (IOException e) {
            // not an address
        }
        throw new IllegalArgumentException("Bad address " + address);
    }
}
