/*
 * Hands out each integer from 1 to size once, in shuffled order; check hasMore first, because
 * getNextRandom on an empty list throws.
 */
package quiz;

import java.util.ArrayList;
import java.util.Collections;

public class RandomNumber {
	private ArrayList <Integer> numbers = new ArrayList<Integer>();
	
	public RandomNumber(int size) {		
		for (int i = 1; i <= size; i++) numbers.add(i);		
		Collections.shuffle(numbers);
	}
	
	public boolean hasMore() {
		if (numbers.size() >= 1) return true;
		else return false;
	}
	
	public int getNextRandom() {		
		return numbers.remove(numbers.size() - 1);
	}
}
