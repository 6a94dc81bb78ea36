/*
 * Gives one image data line a type tag, its raw bytes and a char string.
 */
package rm.xml.dashboard.elements;

public interface ImageLine {

	public static enum ImageLineType {
		BMPLINE, GIFLINE, JPGLINE, PNGLINE
	}

	public ImageLineType getImageType();

	public String getFileContent();

	public byte[] getValues();

}
