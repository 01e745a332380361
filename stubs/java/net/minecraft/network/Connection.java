// Stand-in for Minecraft's network layer: a connection to a server, known by its remote address.
package net.minecraft.network;

import java.net.SocketAddress;

public class Connection {
    private final SocketAddress remoteAddress;

    public Connection(SocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public SocketAddress getRemoteAddress() {
        return remoteAddress;
    }
}
