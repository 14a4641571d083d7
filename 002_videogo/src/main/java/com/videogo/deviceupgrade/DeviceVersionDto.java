/*
 * Describes one available upgrade for a device model: the package URL, MD5, version, description
 * and size. It can also carry an interim package with its own MD5, URL and version. It is a plain
 * holder with a setter and a getter for each field, plus a debug text from toString.
 */
package com.videogo.deviceupgrade;

public class DeviceVersionDto {
    private String mModel;
    private String md5;
    private String url;
    private String version;
    private String desc;
    /**
     * Stays 0 until setSize is called; held as a long, so values beyond the int range fit.
     */
    private long size ;
    private String interimMd5;//中间升级包
    /**
     * interimUrl and interimVersion go with interimMd5; all three stay null unless they are set.
     */
    private String interimUrl;
    private String interimVersion;

    public void setModel(String model){
        this.mModel = model;
    }

    public void setMd5(String md5){
        this.md5 = md5;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setVersion(String version){
        this.version = version;
    }

    public void setDesc(String desc){
        this.desc = desc;
    }

    public void setSize(long size){
        this.size = size ;
    }

    public String getModel(){
        return mModel;
    }

    public String getMd5(){
        return md5;
    }

    public String getUrl(){
        return url;
    }

    public String getVersion(){
        return version;
    }

    public String getDesc(){
        return desc;
    }

    public long getSize(){
        return size ;
    }


    public String getInterimMd5(){
        return interimMd5;
    }

    public String getInterimUrl(){
        return interimUrl;
    }

    public String getInterimVersion(){
        return interimVersion;
    }
    public void setInterimMd5(String interimMd5){
        this.interimMd5 = interimMd5;
    }

    public void setInterimUrl(String interimUrl){
        this.interimUrl = interimUrl;
    }

    public void setInterimVersion(String interimVersion){
        this.interimVersion = interimVersion;
    }

    @Override  
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // Fields are joined as label:value pairs separated by commas, with newlines after the
        // version and the interim version. Size comes last, and a null field is printed as "null".
        String infoString = sb.append("DeviceVersionDto=")
                .append("mModel:").append(mModel).append(",")
                .append("mMd5:").append(md5).append(",")
                .append("mUrl:").append(url).append(",")
                .append("mVersion:").append(version).append( "\n,")
                .append("mInterimMd5:").append(interimMd5).append(",")
                .append("mInterimUrl:").append(interimUrl).append(",")
                .append("mInterimVersion:").append(interimVersion).append("\n,")
                .append("mDesc:").append(desc).append(",")
                .append("mSize:").append(size).toString();
        return infoString;
    }
}
