package welvelio.component.bar;

/**
 * This class implements the history functionality
 * by using a LIFO (Last in First Out) items logic.
 */
public class IEHistoryUtils 
{
	/*
     * For internal use.
     */
	private static final String NULL = "null";
	
    /*
     * Elements of the Stack.
     */
	private static Object[] elements;
	
    /*
     * Counter fort navigation inside stack.
     */
	private static int current = 0;
	
    /*
     * Counter for total number of items in stack.
     * Requires: total items <= size.
     */
	private static int total = 0;
	
    /*
     * Counter for head of stack (pointer to last element entered).
     */
	private static int head = 0;
	
    /*
     * Counter for tail of stack (pointer to first element inserted).
     */
	private static int tail = 0;
	
    /*
     * Size of stack. Max storage space for accessible pages.
     */
	private static int size = 0;

	
    /** 
     * Construct an empty LIFO stack which can hold a max amount of items
     * since a user is interested to ONLY know certain number of previous
     * pages and obviously it is not possible to store history indefinitely.
     * @param size the total amount of storage required for history items
     *              => size <= amount of previous pages
     */
	public IEHistoryUtils(int size)
	{
		// All state is static, so every instance shares one history. A new instance replaces the
		// array and size but keeps the counters. size must be at least 1.
		this.size = size;
		elements = new Object[size];
		// The tail slot is a marker and never a real item, so at most size - 1 items are held.
		// Slot 0 is the starting tail.
		elements[0] = IEHistoryUtils.NULL;
	}

	
    /** 
     * Adds a new item at the top of the LIFO stack.
     * @param tmp_elem another item to add at the top of LIFO Stack
     */
	public void addNew(Object tmp_elem)
	{
		//if already loaded page then no sense to re-load
		if(current == head)
		{
			// Example with size 10: nine adds fill slots 1-9. The tenth moves tail to 1, blanks
			// that slot and writes at slot 0.
			if(total < size - 1)	//not full stack
			{					
				total++;
				current = tail + total;
				if(current >= size)
				{
					current = current - size;
				}
				
				head = current;			
				elements[current] = tmp_elem;
			}
			else					//stack full, replace trailing item
			{
				tail++;
				if(tail >= size)
				{
					tail = tail - size;	
				}

				elements[tail] = IEHistoryUtils.NULL;
		
				current = tail + total;				
				if(current >= size)
				{
					current = current - size;
				}

				head = current;			
				elements[current] = tmp_elem;
			}			
		}
		else	//after previous move-back, cut current tail and create new tail
		{
			// Items after current are dropped. With tail 0, head 5 and current 2, the new item
			// lands in slot 3, and head and total become 3.
			current++;
			if(current >= size)
			{
				current = current - size;
			}
			
			elements[current] = tmp_elem;
			
			head = current;
			
			// Wraps when tail is past head: head 2 and tail 4 with size 10 give total 8.
			total = head - tail;
			//if for ex: tail > head then 
			if(total < 0)
			{
				total = total + size;
			}
		}
	}	


	/** 
     * Return current item of LIFO Stack.
     * @return Object the current item of LIFO Stack
     */
	public Object getCurrent()
	{
		return elements[current];
	}
	
    /** 
     * Return previous item of LIFO stack if exists.
     * @return Object another item of LIFO stack or this object as is if no previous item exists
     */
	public Object getPrevious()
	{
		current--;
		if(current < 0)
		{
			current = size - 1;			
		}
		
		// Stepping onto the tail marker is undone, so the marker value is returned and current
		// stays on the oldest item.
		if(current == tail)
		{
			current++;
			if(current >= size)
			{
				current = current - size;
			}
			
			return elements[tail];
		}
		else
		{
			return elements[current];
		}
	}
	
    /** 
     * Return next item of LIFO stack if exists.
     * @return Object another item of LIFO stack or this object as is if no next item exists
     */
	public Object getNext()
	{
		current++;
		if(current >= size)
		{
			current = 0;			
		}
		
		// Only the tail is checked, not head. The Forward button's hasMoreNext gate is what keeps
		// current at or before head.
		if(current == tail)
		{
			current--;
			if(current < 0)
			{
				current = size - 1;
			}
			
			return elements[tail];
		}
		else
		{
			return elements[current];
		}
	}

	/** 
     * Check for previous LIFO items.
     * @return boolean if previous LIFO item exists
     */
	public boolean hasMorePrevious()
	{
		int tmp = current - 1;
		if(tmp < 0)
		{
			tmp = size - 1;			
		}
		
        return tmp != tail;
	}


	/** 
     * Check for next LIFO items.
     * @return boolean if next LIFO item exists
     */
	public boolean hasMoreNext()
	{
		int tmp = current + 1;
		if(tmp == size)
		{
			tmp = 0;			
		}

        // Handles wrap-around. With tail 1 and head 0, current 5 can move on to slot 6 and
        // current 9 to slot 0, but current 0 cannot.
        if(tmp > head && tmp <= tail)
        {
            return false;
        }
        else if(tmp != tail)
		{
			if(current != head)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public void printHistory()
	{
		System.out.println("current:" + current + 
		 " total:" + total + " head:" + head + " tail:" + tail + " size:" + size);
		
		for(int ii=0; ii< (size) ; ii++)
		{
			System.out.print(elements[ii] + " "); 	
		}
		System.out.println("");
	}

}
