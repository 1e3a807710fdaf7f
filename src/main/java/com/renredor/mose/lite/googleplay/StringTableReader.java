package com.renredor.mose.lite.googleplay;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Reads attribute values from Android binary XML (a compiled AndroidManifest.xml): chunks of a
 * two-byte type, a two-byte header size and a four-byte size, little-endian; the string pool
 * (type 0x0001) holds every name and string value, start-element chunks (type 0x0102) refer to it.
 */
final class StringTableReader
{
	private StringTableReader()
	{
	}

	/**
	 * Returns the string value of the attribute of the first element with this name, or null when
	 * there is none or the value is not a string.
	 */
	static String findStringValue(byte[] binaryXml, String element, String attribute)
	{
		ByteBuffer xml = ByteBuffer.wrap(binaryXml).order(ByteOrder.LITTLE_ENDIAN);
		String[] strings = null;
		// The document's own chunk header comes first; the chunks follow it.
		int position = xml.getShort(2) & 0xFFFF;
		while(position + 8 <= binaryXml.length)
		{
			int type = xml.getShort(position) & 0xFFFF;
			int size = xml.getInt(position + 4);
			if(size < 8)
			{
				break;
			}
			if(type == 0x0001)
			{
				strings = readStrings(xml, position);
			}
			else if(type == 0x0102 && strings != null)
			{
				// After the header: namespace, name, then where the attributes start, their
				// size and count.
				int body = position + (xml.getShort(position + 2) & 0xFFFF);
				if(element.equals(stringAt(strings, xml.getInt(body + 4))))
				{
					int start = body + (xml.getShort(body + 8) & 0xFFFF);
					int attributeSize = xml.getShort(body + 10) & 0xFFFF;
					int count = xml.getShort(body + 12) & 0xFFFF;
					for(int i = 0; i < count; i++)
					{
						// Namespace, name, raw value, then the typed value: size, 0, type, data.
						int at = start + i * attributeSize;
						if(attribute.equals(stringAt(strings, xml.getInt(at + 4))))
						{
							int value = xml.getInt(at + 8);
							if(value < 0 && xml.get(at + 15) == 0x03)
							{
								value = xml.getInt(at + 16);
							}
							return stringAt(strings, value);
						}
					}
					return null;
				}
			}
			position += size;
		}
		return null;
	}

	private static String stringAt(String[] strings, int index)
	{
		return index >= 0 && index < strings.length ? strings[index] : null;
	}

	/**
	 * String pool: count, style count, flags (0x100: UTF-8, else UTF-16) and where the strings
	 * start, then one offset a string. A UTF-8 string begins with its length in characters and in
	 * bytes, a UTF-16 one with its length in units; a length with the top bit set takes two.
	 */
	private static String[] readStrings(ByteBuffer xml, int position)
	{
		String[] strings = new String[xml.getInt(position + 8)];
		boolean utf8 = (xml.getInt(position + 16) & 0x100) != 0;
		int offsets = position + (xml.getShort(position + 2) & 0xFFFF);
		int data = position + xml.getInt(position + 20);
		for(int i = 0; i < strings.length; i++)
		{
			int at = data + xml.getInt(offsets + i * 4);
			int length;
			if(utf8)
			{
				at += (xml.get(at) & 0x80) != 0 ? 2 : 1;
				length = xml.get(at++) & 0xFF;
				if((length & 0x80) != 0)
				{
					length = (length & 0x7F) << 8 | xml.get(at++) & 0xFF;
				}
				strings[i] = new String(xml.array(), at, length, Charset.forName("UTF-8"));
			}
			else
			{
				length = xml.getShort(at) & 0xFFFF;
				at += 2;
				if((length & 0x8000) != 0)
				{
					length = (length & 0x7FFF) << 16 | xml.getShort(at) & 0xFFFF;
					at += 2;
				}
				strings[i] = new String(xml.array(), at, length * 2, Charset.forName("UTF-16LE"));
			}
		}
		return strings;
	}
}
