/*
 * Stand-in for the array agent library (jalterix): the controller's system functions
 * (Device.systemFunction), here the firmware and boot record download into the stand-in array.
 * The type's real name does not appear in the sources; it is named after the field.
 */
package jalterix;

public class SystemFunction
{
	private Device device;

	/** the images being downloaded: boot record, then firmware, then BIOS, in one buffer */
	private byte[] image;

	private int brLen;

	private int fwLen;

	SystemFunction(Device device)
	{
		this.device = device;
	}

	/** Starts a download of the given sizes; returns {0, 0}. */
	public int[] DownloadFirmwareBootRecordFirstRecord(int brLen, int fwLen, int biosLen) throws AgentException
	{
		if (brLen < 0 || fwLen < 0 || biosLen < 0)
			throw new AgentException(0x4a, 0x101, "invalid image size");
		this.brLen = brLen;
		this.fwLen = fwLen;
		image = new byte[brLen + fwLen + biosLen];
		return new int[] { 0, 0 };
	}

	/**
	 * Takes len bytes at offset of the download. The record that completes it flashes the images:
	 * {0, r} when the controller took them (r 1 when a redundant controller can take over for a
	 * rolling upgrade), {1, 0} when an image is not one for this controller.
	 */
	public int[] DownloadFirmwareBootRecordSubsequentRecord(byte[] data, int offset, int len) throws AgentException
	{
		if (image == null || offset < 0 || len < 0 || offset + len > image.length)
			throw new AgentException(0x4b, 0x101, "record outside the download");
		System.arraycopy(data, 0, image, offset, len);
		if (offset + len < image.length)
			return new int[] { 0, 0 };
		byte[] br = new byte[brLen];
		byte[] fw = new byte[fwLen];
		System.arraycopy(image, 0, br, 0, brLen);
		System.arraycopy(image, brLen, fw, 0, fwLen);
		image = null;
		if (!device.array().flash(br, fw))
			return new int[] { 1, 0 };
		return new int[] { 0, device.isRedundantEnabled() ? 1 : 0 };
	}
}
