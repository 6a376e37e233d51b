// Stand-in for the backend's outgoing email: messages stay in memory, for tests (StubServer.mailbox())
// and for a person (GET /_mail).
package stubs.server;

import java.util.ArrayList;
import java.util.List;

public final class Mailbox {
    /** One email: its recipient, subject, the one link it carries, its text and when it was sent. */
    public record Mail(String to, String subject, String link, String body, String sentAt) {
        /** The last path segment of the link: the confirmation or reset token. */
        public String token() {
            return link.substring(link.lastIndexOf('/') + 1);
        }
    }

    private final List<Mail> messages = new ArrayList<>();

    synchronized void send(Mail mail) {
        messages.add(mail);
    }

    /** Every message so far, newest last. */
    public synchronized List<Mail> messages() {
        return List.copyOf(messages);
    }

    /** The newest message to this address, or null. */
    public synchronized Mail latestTo(String address) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).to().equalsIgnoreCase(address)) return messages.get(i);
        }
        return null;
    }
}
