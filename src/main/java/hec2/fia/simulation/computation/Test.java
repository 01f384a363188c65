/*
 * Prints whether RMAConst accepts a given float as valid, and whether a float literal equals
 * itself after assignment.
 */
package hec2.fia.simulation.computation;

import rma.util.RMAConst;

public class Test {


    public static void main(String[] args) {


        float f = -2147483648;
        System.out.println(RMAConst.isValidValue(f));

        float floodArrivalTime = -2.1474836E09F;

        System.out.println(floodArrivalTime == -2.1474836E09F);



    }

}
