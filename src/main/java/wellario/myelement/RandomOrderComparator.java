package wellario.myelement;

import java.util.Comparator;
import java.util.Map;
import java.util.Random;

public class RandomOrderComparator implements Comparator {
	private String sortKey;  
	// An even draw from 0..99 gives ascending, an odd one descending, each with even odds, drawn
	// once per comparator so that one sort sees one consistent order.
	private int i = new Random().nextInt(100);

    public RandomOrderComparator(String sortKey) {  
       this.sortKey=sortKey;
       
    }  
    
	// orders ascending or descending as drawn for this comparator
	public int compareRandomly(Map firstMap, Map nextMap) {  
		// Same parsing as MapKeyOrderComparator: a missing key or non-numeric value throws
		// NumberFormatException.
		Integer firstV=new Integer(String.valueOf(firstMap.get(sortKey))).intValue();  
        Integer nextV=new Integer(String.valueOf(nextMap.get(sortKey))).intValue();  
       if(i % 2 == 0){
    	   return firstV.compareTo(nextV); 
       }else{
    	   return nextV.compareTo(firstV);
       }
        
    }  
	@Override
	public int compare(Object firstMap, Object nextMap) {
		return compareRandomly((Map)firstMap,(Map)nextMap);
	}  

}
