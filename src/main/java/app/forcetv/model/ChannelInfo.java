package app.forcetv.model;

/**
 * Status of one ForceTV channel, as ForceTV returns it for a channel id.
 */
public class ChannelInfo {

    /**
     * Download rate as text, e.g. "512kbps".
     */
    public String downloadRate;
}
