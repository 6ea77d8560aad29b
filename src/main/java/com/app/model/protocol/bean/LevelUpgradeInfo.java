package com.app.model.protocol.bean;

/** What a level-up notice shows. */
public class LevelUpgradeInfo {
}
