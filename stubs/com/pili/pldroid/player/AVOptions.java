// Stand-in for the PLDroid player (com.pili.pldroid.player, not served): the player's options,
// named integers. The stand-in player (PLVideoView over the platform's MediaPlayer) reads
// "start-on-prepared"; the others are kept but have no use there.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = options.get(key);
        return value == null ? defaultValue : value;
    }
}
