/*
 * Orders ChangeLog.Release objects by versionCode from highest to lowest, so a sort using it lists
 * the newest releases first, with equal codes comparing as 0.
 */
package changelog;

import java.util.Comparator;

public class DescendingComparator implements Comparator
{
	public DescendingComparator(ChangeLog changeLog)
	{
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		ChangeLog.Release r1 = (ChangeLog.Release) o1;
		ChangeLog.Release r2 = (ChangeLog.Release) o2;
		
		// reverse default comparator for descending sort
		if (r1.versionCode < r2.versionCode)
		{
			return 1;
		}
		else if (r1.versionCode > r2.versionCode)
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}
}
