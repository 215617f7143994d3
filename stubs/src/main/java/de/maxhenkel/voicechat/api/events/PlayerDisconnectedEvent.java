// Stand-in for Simple Voice Chat's PlayerDisconnectedEvent.
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

public interface PlayerDisconnectedEvent {
    UUID getPlayerUuid();
}
