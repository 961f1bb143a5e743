// Stand-in for Facebook App Events (ad measurement): only the constants this project uses.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
    public static final String EVENT_NAME_TUTORIAL_COMPLETION = "fb_mobile_tutorial_completion";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
}
