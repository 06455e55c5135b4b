package com.welnedor.mediation.adapter.admob;

public final class R$id {
    /**
     *  Ad advertiser view id.
     */
    public static final int ad_advertiser=0x7f090050;
    /**
     *  Ad body view id.
     */
    public static final int ad_body=0x7f090051;
    /**
     *  Ad close id.
     */
    public static final int ad_close=0x7f090052;
    /**
     *  Ad content tag.
     */
    public static final int ad_content_tag=0x7f090053;
    /**
     *  Ad CTA view id.
     */
    public static final int ad_cta=0x7f090056;
    /**
     *  Ad headline view id.
     */
    public static final int ad_headline=0x7f090057;
    /**
     *  Ad icon view id.
     */
    public static final int ad_icon=0x7f090058;
    /**
     *  Ad icon container.
     */
    public static final int ad_icon_container=0x7f090059;
    /**
     *  Ad media view id.
     */
    public static final int ad_media=0x7f09005a;
    /**
     *  Ad privacy container.
     */
    public static final int ad_privacy_container=0x7f09005d;
    /**
     *  Exit
     */
    public static final int exit=0x7f09013d;

    private R$id() {
    }
}
