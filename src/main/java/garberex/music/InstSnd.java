/*
 * Groups up to 128 instrument sections, one slot per index, under a name and pitch mode. Slots may
 * be null, and SectionExists counts a slot only when it has sample data. ZoneKey maps a key to the
 * slot whose zone covers it.
 */
package garberex.music;

class InstSnd
{
	String Name = "";
	byte PitchMode = 0;
	InstSec[] fList = new InstSec[128];

	public InstSnd()
	{
		for (int i = 0; i < fList.length; i++)
		{
			fList[i] = null;
		}
	}

	public void Remove()
	{
		if (fList != null)
		{
			for (int i = 0; i < 128; i++)
			{
				RemoveSection(i);
			}
		}
	}

	public void RemoveSection(int num)
	{
		// Sections whose wave comes from the shared list are dropped without Clear.
		if (fList[num] != null)
		{
			if (fList[num].WaveData.WaveIndex == 0)
			{
				fList[num].Clear();
			}
			fList[num] = null;
		}
	}

	public boolean SectionExists(int num)
	{
		boolean res = false;
		if (fList != null)
		{
			if (fList[num] != null)
			{
				// A slot counts only if it holds samples in either storage form and has a positive
				// length.
				if ((fList[num].WaveData.WaveA != null || fList[num].WaveData.WaveB != null) && fList[num].WaveData.Length > 0)
				{
					res = true;
				}
			}
		}
		return res;
	}

	public int ZoneKey(int key)
	{
		int res = -1;
		for (int i = 0; i < 128; i++)
		{
			if (SectionExists(i))
			{
				int z1 = fList[i].ZoneLow;
				int z2 = fList[i].ZoneHigh;
				if ((z1 == 0) && (z2 == 0))
				{
					z1 = i;
					z2 = i;
				}
				if ((key >= z1) && (key <= z2))
				{
					// Among sections whose zone covers the key, the one whose index is closest to
					// the key wins, and ties keep the lower index. For example, key 60 with slot
					// 58 (zone 50–70) and slot 63 (zone 55–65) returns 58. The result is -1 when
					// nothing matches.
					if ((res < 0) || (Math.abs(key - i) < Math.abs(key - res)))
					{
						res = i;
					}
				}
			}

		}
		return res;
	}

}
