package veg.network.mediaplayer.data;

import java.util.Comparator;

public class GridData$GridDataComparator implements Comparator {

	int nOrder = 0;
	
	public GridData$GridDataComparator(int o) {
		nOrder = o;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compare((GridData)lhs, (GridData)rhs);
	}
	
	// Directories first; orders 2-5 sort in descending order
	public int compare(GridData e1, GridData e2) {
		int rc = 1;
		if( e1.isDirectory != e2.isDirectory ) {
			rc = e1.isDirectory ? -1 : 1;
		} else if( e1.name == null || e2.name== null  ) {
    		rc = 0;
		} else if( nOrder == 0 ) {
			if( e1.id_2 == e2.id_2 )
				rc = e1.name.compareTo(e2.name);
			else  
				rc = e1.id_2 <= e2.id_2 ? -1 : 1;
		} else if( nOrder == 5 ) {
			if( e1.fileResolution == e2.fileResolution )
				rc = e1.name.compareTo(e2.name);
			else  
				rc = e1.fileResolution <= e2.fileResolution ? 1 : -1;
		} else if( nOrder == 4 ) {
			if( e1.lastTimePlayback == e2.lastTimePlayback )
				rc = e1.name.compareTo(e2.name);
			else  
				rc = e1.lastTimePlayback <= e2.lastTimePlayback ? 1 : -1;
		} else if( nOrder == 3 ) {
			if( e1.lastModified == e2.lastModified )
				rc = e1.name.compareTo(e2.name);
			else  
				rc = e1.lastModified <= e2.lastModified ? 1 : -1;
		} else if( nOrder == 2 ) {
			if( e1.fileSize == e2.fileSize )
				rc = e1.name.compareTo(e2.name);
			else
				rc = e1.fileSize <= e2.fileSize ? 1 : -1;
		} else {
			rc = e1.name.compareTo(e2.name);
		}
		return rc;
	}
	
}
