/*
 * Solves f(x) = 0 for a LinearFunction by finding a sign change near a guess and then halving the
 * interval around it. The setters must run before findBracket, which reads the guess and both
 * bounds. tolerance must be set before solve, and any field left unset is 0. The intended order is
 * findBracket, then solve with the two ends it returns.
 */
package com.tf.calc.doc.func.standard.financial;

/**
 * Finds a root of a function of one variable: first a bracket, an interval at whose ends the
 * function has opposite signs, searched outward from a guess; then the root inside it by
 * bisection, to the tolerance.
 */
class Bisect {

    /** The most points tried on each side of the guess while a bracket is searched. */
    private static final int MAX_STEPS = 100;

    private final LinearFunction function;
    private double guess;
    private double lowerBound;
    private double upperBound;
    private double tolerance;

    Bisect(LinearFunction function) {
        this.function = function;
    }

    void setGuess(double guess) {
        this.guess = guess;
    }

    /** The function is sought above this bound only; it need not be defined there. */
    void setLowerBound(double lowerBound) {
        this.lowerBound = lowerBound;
    }

    /** Above this bound the search goes on with steps that double. */
    void setUpperBound(double upperBound) {
        this.upperBound = upperBound;
    }

    /** In percent: halving stops once the bracket is narrower than tolerance / 100. */
    void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * The bracket nearest the guess, {low, high}. Points are tried on both sides of the guess at
     * steps of a hundredth of the bounds' interval: downward they stay above the lower bound,
     * halving the distance to it once a step would reach it; upward the steps double past the upper
     * bound. A side ends where the function is no longer finite.
     */
    double[] findBracket() throws NonComputableException {
        // With bounds -1 and 1 the step is 0.02. When the guess is not above the lower bound, the
        // search starts one step above that bound instead.
        double step = (upperBound - lowerBound) / 100;
        double start = guess > lowerBound ? guess : lowerBound + step;
        double fStart = function.netPresentValue(start);
        // An exact root gives a zero-width bracket, which solve then returns at once as its low
        // end.
        if (fStart == 0) {
            return new double[] {start, start};
        }
        if (Double.isNaN(fStart) || Double.isInfinite(fStart)) {
            throw new NonComputableException("no value at the guess");
        }
        double up = start, fUp = fStart, upStep = step, down = start, fDown = fStart;
        boolean upOpen = true, downOpen = true;
        for (int i = 0; i < MAX_STEPS && (upOpen || downOpen); i++) {
            if (upOpen) {
                // x uses the step before any doubling, so a step that crosses upperBound is taken
                // at its old size and the doubling shows on the next step.
                double x = up + upStep;
                if (x > upperBound) {
                    upStep *= 2;
                }
                double fx = function.netPresentValue(x);
                if (Double.isNaN(fx) || Double.isInfinite(fx)) {
                    upOpen = false;
                } else if (fx * fUp <= 0) {
                    return new double[] {up, x};
                } else {
                    up = x;
                    fUp = fx;
                }
            }
            if (downOpen) {
                // Halving toward the lower bound keeps x above it: with lower -1, down -0.99 and
                // step 0.02, down - step is -1.01, so the midpoint -0.995 is taken.
                double x = Math.max(down - step, (down + lowerBound) / 2);
                double fx = function.netPresentValue(x);
                if (Double.isNaN(fx) || Double.isInfinite(fx)) {
                    downOpen = false;
                } else if (fx * fDown <= 0) {
                    return new double[] {x, down};
                } else {
                    down = x;
                    fDown = fx;
                }
            }
        }
        throw new NonComputableException("no change of sign found");
    }

    /** The root between low and high, whose function values must not have the same sign. */
    double solve(double low, double high) throws NonComputableException {
        // The ends may come in either order.
        double lo = Math.min(low, high), hi = Math.max(low, high);
        double fLo = function.netPresentValue(lo), fHi = function.netPresentValue(hi);
        if (fLo == 0) {
            return lo;
        }
        if (fHi == 0) {
            return hi;
        }
        // Written as a negation so that a NaN product also fails the test.
        if (!(fLo * fHi < 0)) {
            throw new NonComputableException("no change of sign in the bracket");
        }
        // tolerance is a percent, so 0.01 stops once the bracket is narrower than 0.0001. With
        // tolerance 0 the loop ends only through the checks below.
        while (hi - lo > tolerance / 100) {
            double mid = (lo + hi) / 2;
            double fMid = function.netPresentValue(mid);
            // When mid equals an end, no double lies strictly between lo and hi, and halving can
            // go no further.
            if (fMid == 0 || mid == lo || mid == hi) {
                return mid;
            }
            // Comparing signs instead of multiplying avoids overflow in the product. lo moves when
            // mid has lo's sign, so the sign change stays inside [lo, hi] and only fLo needs
            // tracking.
            if ((fMid < 0) == (fLo < 0)) {
                lo = mid;
                fLo = fMid;
            } else {
                hi = mid;
            }
        }
        return (lo + hi) / 2;
    }

    /** No bracket or no root could be found. */
    static class NonComputableException extends Exception {

        NonComputableException(String message) {
            super(message);
        }
    }
}
