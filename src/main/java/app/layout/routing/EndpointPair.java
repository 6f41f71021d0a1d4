/*
 * Picks one start and one end cluster id, each from two candidates, preferring the first non-null
 * one, and records whether the second candidate was used. When both candidates are null, the field
 * stays null and its flag false. Static accessors read the chosen values.
 */
package app.layout.routing;

final class EndpointPair{
    private app.graph.ClusterId start;
    private app.graph.ClusterId end;
    
    private boolean startSecond;
    private boolean endSecond;
    
    public EndpointPair(app.graph.ClusterId st1, app.graph.ClusterId st2,
                        app.graph.ClusterId end1, app.graph.ClusterId end2){
        //prefer the first start candidate, fall back to the second
        if(st1 != null){
            this.start = st1;
            this.startSecond = false;
        }else if(st2 != null){
            this.start = st2;
            this.startSecond = true;
        }
        
        //prefer the first end candidate, fall back to the second
        if(end1 != null){
            this.end = end1;
            this.endSecond = false;
        }else if(end2 != null){
            this.end = end2;
            this.endSecond = true;
        }
    }
    
    static app.graph.ClusterId getStart(EndpointPair pair){
        return pair.start;
    }
    
    static app.graph.ClusterId getEnd(EndpointPair pair){
        return pair.end;
    }
    
    static boolean isEndSecond(EndpointPair pair){
        return pair.endSecond;
    }
    
    static boolean isStartSecond(EndpointPair pair){
        return pair.startSecond;
    }
}
