// Stand-in for Simple Voice Chat's MicrophonePacket.
package de.maxhenkel.voicechat.api.packets;

public interface MicrophonePacket {
    byte[] getOpusEncodedData();
}
