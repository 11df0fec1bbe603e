// Stand-in for AppUpdater (com.github.javiersantos.appupdater.enums.UpdateFrom), which is not served.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
