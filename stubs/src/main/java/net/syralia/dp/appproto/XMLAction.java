/* Stand-in for the host's API: the action that maps messages to XML for a remote URL. */
package net.syralia.dp.appproto;

public class XMLAction {
    private final MessageMapper mapper;
    private final String url;

    public XMLAction(MessageMapper mapper, String url) {
        this.mapper = mapper;
        this.url = url;
    }

    public MessageMapper getMapper() {
        return mapper;
    }

    public String getUrl() {
        return url;
    }
}
