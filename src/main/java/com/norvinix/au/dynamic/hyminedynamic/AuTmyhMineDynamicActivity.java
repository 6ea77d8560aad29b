package com.norvinix.au.dynamic.hyminedynamic;

import tmyh.m.assemble.activity.TmyhMineDynamicActivity;

/**
 * "My posts" in audit mode (openMineDynamic): the same screen, whose publish button asks for
 * real-name verification first (MineDynamicPresenter).
 */
public class AuTmyhMineDynamicActivity extends TmyhMineDynamicActivity {
}
