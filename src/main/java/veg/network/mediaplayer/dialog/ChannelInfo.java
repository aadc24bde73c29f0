/*
 * Holds one channel's fields behind getters and setters, with no checks or derived values. Each
 * setter stores what it is given, null included, so a text field is empty rather than null only
 * until a setter puts a null there. Each int field is 0 until it is set. Objects are mutable and
 * passed by reference: the add/edit dialog changes the one it was given and hands that same one
 * back.
 */
package veg.network.mediaplayer.dialog;

/**
 * One channel as the add/edit dialog and the playlist import hand it to the lists and the
 * database. Text fields start empty, not null.
 */
public class ChannelInfo {
    private String name = "";
    private String url = "";
    private String username = "";
    private String password = "";
    private String imageFile = "";
    /**
     * 0 until set; no setter here limits its range.
     */
    private int previewID;
    private int channelID;
    private String vendor = "";
    private String model = "";
    private String host = "";
    private String cameraChannel = "";
    /**
     * 0 until set; nothing here checks that it is a valid port number.
     */
    private int port;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getImageFile() { return imageFile; }
    public void setImageFile(String imageFile) { this.imageFile = imageFile; }
    public int getPreviewID() { return previewID; }
    public void setPreviewID(int previewID) { this.previewID = previewID; }
    public int getChannelID() { return channelID; }
    public void setChannelID(int channelID) { this.channelID = channelID; }
    public String getVendor() { return vendor; }
    public void setVendor(String vendor) { this.vendor = vendor; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getCameraChannel() { return cameraChannel; }
    public void setCameraChannel(String cameraChannel) { this.cameraChannel = cameraChannel; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
}
