package connection;

import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.listeners.DecompressController;
import network.ConnectionContext;
import reporting.ErrorReporter;

/**
 * The message channel of a connection: it writes text messages on the controller's data socket
 * and reports failures to its reporter.
 */
public final class PermissionHelper {
    public final DecompressController controller;
    public final ErrorReporter reporter;

    public PermissionHelper(ConnectionContext connectionContext, DecompressController controller) {
        this.reporter = connectionContext;
        this.controller = controller;
    }

    /**
     * Writes one message: its length in UTF-8 bytes as an int, then the bytes. Returns false, after
     * reporting the error, when it could not be written; a null message is not sent.
     */
    public static boolean send(PermissionHelper helper, String message) {
        if (message == null) {
            return false;
        }
        try {
            byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
            Socket socket = (Socket) helper.controller.dataSocket;
            synchronized (helper) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
            return true;
        } catch (Exception e) {
            helper.reporter.reportError(e.getMessage() != null ? e.getMessage() : "Exception");
            return false;
        }
    }
}
