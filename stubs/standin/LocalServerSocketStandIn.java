package standin;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.ServerSocketChannel;

/**
 * Stand-in for android.net.LocalServerSocket on the JVM (a Robolectric shadow, named in the
 * tests' @Config): listens on the channel that LocalSocketStandIn bound for the descriptor.
 */
@Implements(LocalServerSocket.class)
public class LocalServerSocketStandIn {
    private ServerSocketChannel server;

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        // Only descriptors bound through LocalSocketStandIn work; any other gives IOException.
        server = LocalSocketStandIn.BOUND.get(fd);
        if (server == null) {
            throw new IOException("not bound");
        }
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket socket = new LocalSocket();
        ((LocalSocketStandIn) Shadow.extract(socket)).channel = server.accept();
        return socket;
    }

    @Implementation
    protected void close() throws IOException {
        server.close();
    }
}
