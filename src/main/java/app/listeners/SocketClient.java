package app.listeners;

import java.net.Socket;

/**
 * Holds the socket this device opened to the nearby device it chose (nsd.DeviceRegistry.open).
 */
public final class SocketClient {
    public Socket socket;
}
