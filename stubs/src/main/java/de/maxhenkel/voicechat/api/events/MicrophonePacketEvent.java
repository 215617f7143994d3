// Stand-in for Simple Voice Chat's MicrophonePacketEvent: a microphone packet and who sent it.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

public record MicrophonePacketEvent(VoicechatConnection getSenderConnection, MicrophonePacket getPacket) {
}
