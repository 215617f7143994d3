// Stand-in for Simple Voice Chat's VoicechatServerApi.
package de.maxhenkel.voicechat.api;

public interface VoicechatServerApi extends VoicechatApi {
}
