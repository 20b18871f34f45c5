// Stand-in (stubs/) for the OpenVPN library's config parser, written for this app's build and tests.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads an OpenVPN client config. Only what the profile keeps is read: the first "remote" line,
 * "proto" and "port". Inline blocks such as {@code <ca>...</ca>} are skipped.
 */
public class b_2 {

    /** Thrown when the text is no usable client config (no or a bad "remote" line). */
    public static class a_2 extends Exception {
        private static final long serialVersionUID = 1L;

        public a_2(String message) {
            super(message);
        }
    }

    private de.blinkt.openvpn.a_2 profile;

    public void a(Reader reader) throws IOException, a_2 {
        BufferedReader in = new BufferedReader(reader);
        String host = null;
        String remotePort = null;
        String remoteProto = null;
        String port = "1194";
        String proto = "udp";
        String blockEnd = null;

        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (blockEnd != null) {
                if (line.equals(blockEnd)) blockEnd = null;
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                blockEnd = "</" + line.substring(1);
                continue;
            }
            String[] words = line.split("\\s+");
            switch (words[0]) {
                case "remote":
                    // The library keeps every remote line as a connection; this stub keeps only
                    // the first.
                    if (host != null) break; // the first remote wins
                    if (words.length < 2) throw new a_2("remote line without a host: " + line);
                    host = words[1];
                    if (words.length > 2) remotePort = words[2];
                    if (words.length > 3) remoteProto = words[3];
                    break;
                case "port":
                    if (words.length > 1) port = words[1];
                    break;
                case "proto":
                    if (words.length > 1) proto = words[1];
                    break;
                default:
                    // client, dev, cipher, ... are not kept
                    break;
            }
        }
        if (blockEnd != null) throw new a_2("unclosed inline block, missing " + blockEnd);
        if (host == null) throw new a_2("no remote line: not a client config");

        String portText = remotePort != null ? remotePort : port;
        int portNumber;
        try {
            portNumber = Integer.parseInt(portText);
        } catch (NumberFormatException e) {
            throw new a_2("bad port: " + portText);
        }
        if (portNumber < 1 || portNumber > 65535) throw new a_2("bad port: " + portText);

        profile = new de.blinkt.openvpn.a_2(host, portNumber, remoteProto != null ? remoteProto : proto);
    }

    /** The profile read by {@link #a(Reader)}, or null before a successful read. */
    public de.blinkt.openvpn.a_2 a() {
        return profile;
    }
}
