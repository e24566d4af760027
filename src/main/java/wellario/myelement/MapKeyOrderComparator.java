/*
 * Orders maps by the integer stored under a configured key, in the direction set by the
 * constructor's order string.
 */
package wellario.myelement;

import java.util.Comparator;
import java.util.Map;

public class MapKeyOrderComparator implements Comparator {
	private String sortKey, order;  

    public MapKeyOrderComparator(String order, String sortKey) {  
       this.order=order;
       this.sortKey=sortKey;
       
    }  
    
	// "0" sorts ascending by the integer under sortKey, anything else descending
	public int compareMaps(Map firstMap, Map nextMap) {  
		// Values may be numbers or numeric strings, since each is parsed from its string form; a
		// missing key yields "null" and a NumberFormatException.
		Integer firstV=new Integer(String.valueOf(firstMap.get(sortKey))).intValue();  
        Integer nextV=new Integer(String.valueOf(nextMap.get(sortKey))).intValue();  
       if(order.equals("0")){
    	   return firstV.compareTo(nextV); 
       }else{
    	   return nextV.compareTo(firstV);
       }
        
    }  
	@Override
	public int compare(Object firstMap, Object nextMap) {
		return compareMaps((Map)firstMap,(Map)nextMap);
	}  

}
