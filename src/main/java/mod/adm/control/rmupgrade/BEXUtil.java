/*
 * Turns a string into a string of digits and back. code writes each byte of the text, in the
 * platform default charset, as a three-digit zero-padded decimal group followed by KEY random
 * digits, so each byte takes 3 + KEY characters. decode reads only the three-digit groups.
 */
package mod.adm.control.rmupgrade;

import java.util.Random;

public class BEXUtil{
	public static final int KEY = 5;
	public static String code(String text)
	{
		StringBuffer result = null;

		if(text!=null)
		{
			byte[] bytes = text.getBytes();
			for(int i = 0; i < bytes.length; i++)
			{
				Byte currentByte = new Byte(bytes[i]);
				String currentByteString = String.valueOf(currentByte.intValue());

				currentByteString = checkLength(currentByteString);

				

				if(result == null)
					result = new StringBuffer();

				result.append(currentByteString);

				// The random filler digits carry no data, and decode skips over them.
				for(int j = 1; j <= KEY; j++)
				{
					int rdm = getRandom();
					String temp = String.valueOf(rdm);

					result.append(temp);
				}

				
			}
		}
		else
			return null;

		return result.toString();
	}

	public static String decode(String text)throws Exception
	{
		String result = null;

		if(text!=null)
		{
			
			result = new String();

			byte[] bytes = text.getBytes();
			byte[] newBytes = new byte[bytes.length];

			int j = 0;
			int increment;

			// The step of 8 equals 3 + KEY, so it must change whenever KEY does. For "A", code
			// gives "065" plus five digits, 8 characters in all. The loop then runs only at i = 0
			// (0 <= 3), parses 65 and stops at i = 8.
			for(int i = 0; i <= (bytes.length - KEY); i = i + increment)
			{
				String segment = new String(bytes, i, 3);
				Byte tempByte = Byte.valueOf(segment);
				
				newBytes[j] = tempByte.byteValue();

				j++;
				increment = 8;
			}

			result = new String(newBytes);
		}

		// newBytes has one slot per input character, so its unused tail stays as zero bytes. trim
		// strips them, along with any leading or trailing whitespace of the decoded text.
		return (result.trim());
	}

	private static String checkLength(String text)
	{
		StringBuffer result = null;

		if(text!=null)
		{
			result = new StringBuffer();

			if(text.length() == 1)
			{
				result.append("00");
				result.append(text);
			}
			else if(text.length() == 2)
			{
				result.append("0");
				result.append(text);
			}
			else
				result.append(text);
		}

		if(result != null)
			return result.toString();
		else
			return null;
	}

	private static int getRandom()
	{	
		Random rdm = new Random(System.currentTimeMillis());

		int number = rdm.nextInt(10);

		

		return(number);
	}
}
