// Stand-in for the chat server: prints every frame the library sends; answers nothing.
package com.calbelia.stubs;

import com.google.protobuf.UnknownFieldSet;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stands in for the chat server: listens on the loopback port given as the only argument, accepts
 * the library's connections and prints each frame received (protocol, type, length, then the
 * payload's fields by number). It sends nothing back.
 */
public class ChatServer {

	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("listening on " + server.getLocalSocketAddress());
		while (true) {
			Socket socket = server.accept();
			System.out.println("connected " + socket.getRemoteSocketAddress());
			new Thread(() -> read(socket)).start();
		}
	}

	static void read(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int protocol = in.readUnsignedShort();
				int type = in.readUnsignedShort();
				int length = in.readInt();
				in.skipNBytes(2);
				byte[] payload = new byte[length];
				in.readFully(payload);
				System.out.println("protocol " + protocol + " type " + type + " length " + length);
				System.out.println(UnknownFieldSet.parseFrom(payload));
			}
		} catch (EOFException e) {
			System.out.println("closed " + socket.getRemoteSocketAddress());
		} catch (Exception e) {
			System.out.println("closed " + socket.getRemoteSocketAddress() + ": " + e);
		}
	}
}
