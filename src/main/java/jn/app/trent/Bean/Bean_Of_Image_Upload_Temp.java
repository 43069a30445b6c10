/*
 * Pairs raw image bytes with a file name for upload. There are no JSON annotations, so both values
 * are set in code through the setters.
 */
package jn.app.trent.Bean;

public class Bean_Of_Image_Upload_Temp {

    private byte[] byte_array;
    private String image_name;


    public byte[] getByte_array() {
        return byte_array;
    }

    public void setByte_array(byte[] byte_array) {
        this.byte_array = byte_array;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }
}
