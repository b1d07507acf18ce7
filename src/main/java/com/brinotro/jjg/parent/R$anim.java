/*
 * Int constants that name the app's Android animation resources, one field per animation, so code
 * can load an animation by id.
 */
package com.brinotro.jjg.parent;

public final class R$anim {
    /**
     * Values rise by one per line, from 2130968576 here to 2130968587 for voice_animation, in the
     * same alphabetical order as the names.
     */
    public static final int anim_photoview_zoom_enter = 2130968576;
    public static final int anim_photoview_zoom_exit = 2130968577;
    public static final int anim_splash_fade_in = 2130968578;
    public static final int anim_splash_fade_out = 2130968579;
    public static final int cover_refresh_highlight_alpha = 2130968580;
    public static final int magic_menu_show = 2130968581;
    public static final int pull_slide_left_in = 2130968582;
    public static final int pull_slide_left_out = 2130968583;
    public static final int pull_slide_right_in = 2130968584;
    public static final int pull_slide_right_out = 2130968585;
    public static final int refresh_rotate = 2130968586;
    public static final int voice_animation = 2130968587;
}
