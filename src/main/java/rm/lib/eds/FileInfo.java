/*
 * Holds the text fields of a data sheet's [FileInfo] block and turns them into display rows. The
 * list constructor reads each "name=value" line after the header through
 * ElectronicDataSheet.getValueName and getValue, and stores the value in the field whose key
 * matches, ignoring case. getFileInformation then emits one row for each field that was set.
 * failure starts false and changes only through setFailure; ElectronicDataSheet copies it through
 * isFailure.
 */
package rm.lib.eds;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.LinkedList;

import rm.dashboard.ItemViewList;
import rm.dashboard.R;

public class FileInfo
{
	/**
	 * Each field stays null until a matching key is read or its setter is called, and null fields
	 * are left out of getFileInformation.
	 */
	private String FileName;
	private String FileVersion;
	private String FileRevision;
	private String EDSVersion;
	private String Description;
	private String CreationTime;
	private String CreationDate;
	private String CreatedBy;
	private String ModificationTime;
	private String ModificationDate;
	private String ModifiedBy;
	/**
	 * Both constructors set this to false; setFailure is the only way it becomes true.
	 */
	private boolean failure;
	
	/**
	 * An empty record, for which getFileInformation returns an empty list.
	 */
	public FileInfo()
	{
		FileName = null;
		FileVersion = null;
		FileRevision = null;
		EDSVersion = null;
		Description = null;
		CreationTime = null;
		CreationDate = null;
		CreatedBy = null;
		ModificationTime = null;
		ModificationDate = null;
		ModifiedBy = null;
		failure = false;
	}
	
	/**
	 * If the first line does not start with a [FileInfo] header, in any case, every field stays
	 * null. Keys match ignoring case, so "filename=a.eds" and "FileName=a.eds" both set FileName.
	 * A repeated key keeps the last value, and a line without a usable "=" comes back named
	 * "FAILURE", matches no key and is skipped.
	 */
	@SuppressLint("DefaultLocale")
	public FileInfo(LinkedList<String> input)
	{
		FileName = null;
		FileVersion = null;
		FileRevision = null;
		EDSVersion = null;
		Description = null;
		CreationTime = null;
		CreationDate = null;
		CreatedBy = null;
		ModificationTime = null;
		ModificationDate = null;
		ModifiedBy = null;
		failure = false;
		
		// Lower-cased with the default locale, which the lint suppression above permits; the
		// header only has to start with "[fileinfo]", so any text after it is accepted.
		String block = input.getFirst().toLowerCase();
		if (block.startsWith("[fileinfo]"))
		{
			// Starts at 1 to skip the header line.
			for (int i = 1; i < input.size(); i++)
			{
				String dataTmp = input.get(i);					
				String value = ElectronicDataSheet.getValue(dataTmp);					
				String valueName = ElectronicDataSheet.getValueName(dataTmp);

				if (valueName.equalsIgnoreCase("FileName"))
					setFileName(value);
				if (valueName.equalsIgnoreCase("FileVersion"))
					setFileVersion(value);
				if (valueName.equalsIgnoreCase("FileRevision"))
					setFileRevision(value);
				if (valueName.equalsIgnoreCase("EDSVersion"))
					setEDSVersion(value);
				if (valueName.equalsIgnoreCase("Description"))
					setDescription(value);
				if (valueName.equalsIgnoreCase("CreationTime"))
					setCreationTime(value);
				if (valueName.equalsIgnoreCase("CreationDate"))
					setCreationDate(value);
				if (valueName.equalsIgnoreCase("CreatedBy"))
					setCreatedBy(value);
				if (valueName.equalsIgnoreCase("ModificationTime"))
					setModificationTime(value);
				if (valueName.equalsIgnoreCase("ModificationDate"))
					setModificationDate(value);
				if (valueName.equalsIgnoreCase("ModifiedBy"))
					setModifiedBy(value);
			}
		}
	}

	public void setFileName(String fileName)
	{
		this.FileName = fileName;
	}

	public void setFileVersion(String fileVersion)
	{
		this.FileVersion = fileVersion;
	}

	public void setFileRevision(String fileRevision)
	{
		this.FileRevision = fileRevision;
	}

	public void setEDSVersion(String eDSVersion)
	{
		this.EDSVersion = eDSVersion;
	}

	public void setDescription(String description)
	{
		this.Description = description;
	}

	public void setCreationTime(String creationTime)
	{
		this.CreationTime = creationTime;
	}

	public void setCreationDate(String creationDate)
	{
		this.CreationDate = creationDate;
	}

	public void setCreatedBy(String createdBy)
	{
		this.CreatedBy = createdBy;
	}

	public void setModificationTime(String modificationTime)
	{
		this.ModificationTime = modificationTime;
	}

	public void setModificationDate(String modificationDate)
	{
		this.ModificationDate = modificationDate;
	}

	public void setModifiedBy(String modifiedBy)
	{
		this.ModifiedBy = modifiedBy;
	}

	public void setFailure(boolean failure)
	{
		this.failure = failure;
	}

	/**
	 * Rows come in a fixed order, not the order of the input, each with a blank icon, a label and
	 * the stored text.
	 */
	public ArrayList<ItemViewList> getFileInformation()
	{
		ArrayList<ItemViewList> output = new ArrayList<ItemViewList>();
		if (FileName != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "File Name:", FileName));
		if (FileVersion != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "File Version:", FileVersion));
		if (FileRevision != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "File Revision:", FileRevision));
		if (EDSVersion != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "EDS Version:", EDSVersion));
		if (Description != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Description:", Description));
		if (CreationTime != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Creation Time:", CreationTime));
		if (CreationDate != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Creation Date:", CreationDate));
		if (CreatedBy != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Created by:", CreatedBy));
		if (ModificationTime != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Modification Time:", ModificationTime));
		if (ModificationDate != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Modification Date:", ModificationDate));
		if (ModifiedBy != null)
			output.add(new ItemViewList(R.drawable.empty_space, R.layout.listview_item_view_index, "Modified by:", ModifiedBy));
		return output;
	}

	public String getFileName()
	{
		return FileName;
	}

	public String getFileVersion()
	{
		return FileVersion;
	}

	public String getFileRevision()
	{
		return FileRevision;
	}

	public String getEDSVersion()
	{
		return EDSVersion;
	}

	public String getDescription()
	{
		return Description;
	}

	public String getCreationTime()
	{
		return CreationTime;
	}

	public String getCreationDate()
	{
		return CreationDate;
	}

	public String getCreatedBy()
	{
		return CreatedBy;
	}

	public String getModificationTime()
	{
		return ModificationTime;
	}

	public String getModificationDate()
	{
		return ModificationDate;
	}

	public String getModifiedBy()
	{
		return ModifiedBy;
	}

	public boolean isFailure()
	{
		return failure;
	}
}
