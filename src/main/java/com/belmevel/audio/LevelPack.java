package com.belmevel.audio;

import com.badlogic.gdx.Gdx;
import com.belmevel.crypto.DesDecryptor;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * One named pack of level numbers with a vertical offset, read from the pack file.
 */
public final class LevelPack
{
	private final int offset;
	private final int[] levels;
	private final String name;

	private LevelPack(int[] levels, String name, int offset)
	{
		// The array is copied here, but getLevels hands out the copy itself.
		this.levels = levels.clone();
		this.name = name;
		this.offset = offset;
	}

	private static final com.badlogic.gdx.utils.OrderedMap loadPackFile(String filename)
	{
		// If decryption throws, the raw bytes are still parsed.
		byte[] data = Gdx.files.internal(filename).readBytes();

		try
		{
			data = DesDecryptor.decrypt(data, "xeno2dec1024");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return  (com.badlogic.gdx.utils.OrderedMap)new com.badlogic.gdx.utils.Json()
				.fromJson(com.badlogic.gdx.utils.OrderedMap.class, 
						new ByteArrayInputStream(data));
	}

	public static List loadPacks()
	{
		List packs = new LinkedList();
		com.badlogic.gdx.utils.OrderedMap levelData = loadPackFile("data/res/level/levelpack.dat");
		com.badlogic.gdx.utils.Array packs2 = (com.badlogic.gdx.utils.Array)levelData.get("pack");
		Iterator iter = packs2.iterator();
		com.badlogic.gdx.utils.OrderedMap line;

		while (iter.hasNext())
		{
			line = (com.badlogic.gdx.utils.OrderedMap)iter.next();
			String name = line.get("name").toString();
			com.badlogic.gdx.utils.Array levels = (com.badlogic.gdx.utils.Array)line.get("levels");
			// Size comes from the parsed array; empty packs give an empty int array.
			int[] packLevels = new int[levels.size];

			for (int i = 0; i < levels.size; ++i)
			{
				// Numbers parse as Float, so levels are cut to int: 3.7 becomes 3.
				final float level = ((Float)levels.get(i)).floatValue();
				packLevels[i] = (int)level;
			}
			
			// Packs with no offset key use 320, the same default Levels uses.
			int offset = 320;
			
			if (line.containsKey("offset"))
			{
				// Throws NumberFormatException when offset is not an integer.
				offset = Integer.parseInt(line.get("offset").toString());
			}
			
			packs.add(new LevelPack(packLevels, name, offset));
		}
		
		return packs;
	}

	public final String getName()
	{
		return name;
	}

	public final int[] getLevels()
	{
		return levels;
	}

	public final int getOffset()
	{
		return offset;
	}
}
