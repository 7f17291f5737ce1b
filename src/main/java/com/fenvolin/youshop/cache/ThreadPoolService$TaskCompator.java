/*
 * Orders pool work so that ExceuteTask instances run before other Runnables: higher priority first
 * and, among equal priorities, lower sequence first. Two plain Runnables compare as equal.
 */
package com.fenvolin.youshop.cache;

import java.util.Comparator;

class ThreadPoolService$TaskCompator implements Comparator<Runnable> {

    final ThreadPoolService service;

    ThreadPoolService$TaskCompator(ThreadPoolService service) {
        this.service = service;
    }

    @Override
    public int compare(Runnable object1, Runnable object2) {
        return compareRunnables(object1, object2);
    }
    
    public int compareRunnables(Runnable object1, Runnable object2){
        if(object1 instanceof ExceuteTask || object2 instanceof ExceuteTask){
            if(object1 instanceof ExceuteTask && !(object2 instanceof ExceuteTask)){
                return -1;
            }else if(object2 instanceof ExceuteTask && !(object1 instanceof ExceuteTask)){
                return 1;
            }else if(object1 instanceof ExceuteTask && object2 instanceof ExceuteTask){
                ExceuteTask task1 = (ExceuteTask)object1;
                ExceuteTask task2 = (ExceuteTask)object2;
                
                // Negative when task1 has the higher priority; for example, 5 against 3 gives -2,
                // so task1 comes first.
                int result = task2.getPriority() - task1.getPriority(); 
                
                // Equal priorities with sequences 7 and 9 give -2, so the older task runs first.
                if (result == 0)
                	return (int)(task1.getSequence() - task2.getSequence());
                else
                	return result;
            }
        }
        return 0;
    }
}
