package stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Map;

/**
 * The Socket.IO chat of the stand-in for the shop's server (netty-socketio, for the app's
 * io.socket client 1.0.x). "adduser" {user_id, room_id} joins the room room_id; "sendMessage" {room_id,
 * content, date, sender_id, ...} goes to the other sockets of the room as "newMessage" (never back to
 * the sender); "existChat" leaves the rooms. The app stores its own messages through REST
 * send-message; a delegate (who has no REST side here) has its socket messages stored while the chat is open.
 */
final class Chat {
    final SocketIOServer server;

    @SuppressWarnings("unchecked")
    Chat(Shop shop, Api api, int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("adduser", Map.class, (client, data, ack) -> {
            client.joinRoom(String.valueOf(data.get("room_id")));
        });
        server.addEventListener("sendMessage", Map.class, (client, data, ack) -> {
            String room = String.valueOf(data.get("room_id"));
            server.getRoomOperations(room).sendEvent("newMessage", client, data);
            synchronized (shop) {
                Shop.Room r = shop.rooms.get(parse(room));
                int sender = parse(String.valueOf(data.get("sender_id")));
                Shop.Order o = r == null ? null : shop.orders.get(r.orderId);
                if (o != null && o.status < 5 && r.userTwo == sender && shop.delegate(sender) != null && data.get("content") != null) {
                    api.save(r, sender, String.valueOf(data.get("content")));
                }
            }
        });
        server.addEventListener("existChat", Object.class, (client, data, ack) -> {
            for (String room : client.getAllRooms()) if (!room.isEmpty()) client.leaveRoom(room);
        });
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
