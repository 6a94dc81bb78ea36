/*
 * Writes one graphic's stored image bytes to a file on external storage, on its own thread. The
 * caller builds the saver with the graphic and a file name and then starts it. saveImage picks the
 * line list that matches the image type and writes each line's bytes in order through a buffered
 * stream. It then clears the graphic's lines. Any exception that escapes the save is logged
 * together with the file name.
 */
package rm.dashboard;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rm.xml.dashboard.elements.Graphic;
import rm.xml.dashboard.elements.ImageLine;

public class ImageSaver extends Thread
{
	/**
	 * Both fields are set once in the constructor and then read only by the worker thread in run.
	 */
	String fileName;
	Graphic graphic;

	public ImageSaver(Graphic img, String fileName)
	{
		graphic = img;
		this.fileName = fileName;
	}

	@Override
	public void run()
	{
		try
		{
			saveImage(graphic);
		}
		catch (Exception e)
		{
			Statics.DEBUGlogRed("DashboardView - SaveImageThread", "Exception 1 "
					+ e + " " + fileName);
		}
	}

	private void saveImage(Graphic graphic)
	{
		boolean saved = false;
		String storageState = Environment.getExternalStorageState();
		// Nothing is written unless external storage is mounted, and the lines are then kept.
		if (Environment.MEDIA_MOUNTED.equals(storageState))
		{
			// The target directory is the SD card root plus the configured dashboard image path;
			// mkdirs creates any missing parents and its result is not checked.
			String pathDir = Statics.getPathSDCard()
					+ Statics.setting.getDashboardImagePath();
			File dirPathObject = new File(pathDir);
			if (!dirPathObject.exists())
			{
				dirPathObject.mkdirs();
			}
			// Any older file with this name is removed first; the stream below also opens with
			// append false, so old content would be truncated anyway.
			File file = new File(pathDir + "/" + fileName);
			if (file.exists())
			{
				try
				{
					file.delete();
				}
				catch (Exception e)
				{
				}
			}
			FileOutputStream fos = null;

			BufferedOutputStream bos = null;
			try
			{
				// streams are not opened yet; any failure here is ignored
				try
				{
					fos.flush();
				}
				catch (Exception e)
				{

				}
				try
				{
					fos.close();
				}
				catch (Exception e)
				{

				}
				try
				{
					bos.flush();
				}
				catch (Exception e)
				{

				}
				try
				{
					bos.close();
				}
				catch (Exception e)
				{

				}
				fos = new FileOutputStream(file, false);
				bos = new BufferedOutputStream(fos);
				ImageLine[] imageLines = null;
				// A type outside these four cases leaves imageLines null, so reading its first
				// element throws and is caught, valueTmp stays null and nothing is written.
				switch (graphic.getImageType())
				{
				case PNG:
					imageLines = graphic.getPngLines().toArray(new ImageLine[0]);
					break;
				case JPG:
					imageLines = graphic.getJpgLines().toArray(new ImageLine[0]);
					break;
				case GIF:
					imageLines = graphic.getGifLines().toArray(new ImageLine[0]);
					break;
				case BMP:
					imageLines = graphic.getBmpLines().toArray(new ImageLine[0]);
					break;
				}
				byte[] valueTmp = null;
				try
				{
					valueTmp = imageLines[0].getValues();
				}
				catch (Exception e)
				{
				}
				try
				{
					bos.flush();
				}
				catch (Exception e)
				{

				}
				if (valueTmp != null)
				{
					bos.write(valueTmp);
					Statics.DEBUGlogGreen(" ", "length: " + valueTmp.length
							+ " file: " + file.getName());
					for (int i = 1; i < imageLines.length; i++)
					{
						valueTmp = imageLines[i].getValues();
						bos.write(imageLines[i].getValues());
					}
				}
				bos.flush();
				bos.close();
				// saved becomes true only after the final flush and close have finished without
				// throwing.
				saved = true;
			}
			catch (FileNotFoundException e)
			{
				Statics.DEBUGlogRed("ImageSaver", "FileNotFound Exception");
			}
			catch (IOException e)
			{
				Statics.DEBUGlogRed("ImageSaver", "IO Exception");
			}
			catch (Exception e)
			{
				Statics.DEBUGlogRed("ImageSaver", "Exception");
			}
			finally
			{
				try
				{
					fos.flush();
				}
				catch (IOException e)
				{
				}
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					Statics.DEBUGlogRed("ImageSaver", "Can't close FoS");
				}
				try
				{
					bos.flush();
				}
				catch (IOException e)
				{
				}
				try
				{
					bos.close();
				}
				catch (IOException e)
				{
					Statics.DEBUGlogRed("ImageSaver", "Can't close BoS");
				}
			}
		}
		// Runs only when the write succeeded, so a failed save can be retried from this
		// graphic.
		if (saved)
		{
			graphic.deleteLines();
		}
	}
}
