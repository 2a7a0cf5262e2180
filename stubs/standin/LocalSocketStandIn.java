package standin;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for android.net.LocalSocket on the JVM, where it cannot bind (a Robolectric shadow,
 * named in the tests' @Config): a filesystem socket is a JDK Unix domain channel. No file
 * descriptors travel with the data (getAncillaryFileDescriptors gives none).
 */
@Implements(LocalSocket.class)
public class LocalSocketStandIn {
    static final Map<FileDescriptor, ServerSocketChannel> BOUND = Collections.synchronizedMap(new IdentityHashMap<>());

    SocketChannel channel;
    private ServerSocketChannel server;
    private Path path;
    private final FileDescriptor fd = new FileDescriptor();

    @Implementation
    protected void bind(LocalSocketAddress address) throws IOException {
        // The namespace is ignored, so every name becomes a filesystem path, even Android's
        // abstract ones.
        UnixDomainSocketAddress unix = address(address.getName());
        path = unix.getPath();
        Files.deleteIfExists(path);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(unix);
        path.toFile().deleteOnExit();
        BOUND.put(fd, server);
    }

    /**
     * Where a filesystem name is bound: the name itself, or, past the 107-byte limit of socket
     * paths, a file in java.io.tmpdir named by its hash.
     */
    public static UnixDomainSocketAddress address(String name) {
        if (name.length() < 100) {
            return UnixDomainSocketAddress.of(name);
        }
        return UnixDomainSocketAddress.of(Path.of(System.getProperty("java.io.tmpdir"), "ls-" + Integer.toHexString(name.hashCode())));
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return fd;
    }

    @Implementation
    protected InputStream getInputStream() {
        return Channels.newInputStream(channel);
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return Channels.newOutputStream(channel);
    }

    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() {
        // Always null here; on Android this gives descriptors received with the data.
        return null;
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
        if (server != null) {
            BOUND.remove(fd);
            server.close();
            Files.deleteIfExists(path);
        }
    }
}
