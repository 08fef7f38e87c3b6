/*
 * Groups six protobuf-lite enums, each pairing fixed constants with explicit wire numbers and
 * sharing the same lookup machinery. In each enum, forNumber is the single mapping from an int to
 * a constant, and it returns null for any number that is not declared. The private value map and
 * the nested verifier both delegate to forNumber, so a number that one of the three recognizes is
 * recognized by all three. getNumber returns the number stored by the constructor, which gives the
 * reverse mapping. No state is shared between the enums, and no lookup depends on call order.
 */
package com.tencent.ilink.tdi;

import com.google.protobuf.Internal;

/**
 * Final holder with no members of its own; every enum is a nested type, and so implicitly static,
 * reached as CommonTypes followed by the enum name.
 */
public final class CommonTypes {
    /**
     * Takes -1, 0 and 1. Because -1 is a declared constant, forNumber(-1) yields
     * kBusinessTypeUnknown rather than null, while forNumber(2) or forNumber(-2) yields null.
     */
    public enum BusinessType
                implements Internal.EnumLite {
            kBusinessTypeUnknown(-1),
            kBusinessTypeWxBase(0),
            kBusinessTypeWxPay(1);
            
            /**
             * Lookup object in the protobuf EnumLiteMap shape; it forwards straight to forNumber,
             * so it answers null for exactly the same numbers.
             */
            private static final Internal.EnumLiteMap<BusinessType> internalValueMap = new Internal.EnumLiteMap<BusinessType>() {
                public BusinessType findValueByNumber(int number) {
                    return BusinessType.forNumber(number);
                }
            };
            /**
             * Wire number passed by each constant's declaration; it is final, so a constant's
             * number cannot change once the enum is loaded.
             */
            private final int value;
    
            private BusinessType(int value) {
                this.value = value;
            }
    
            /**
             * Compares the argument against each declared number in turn and falls through to
             * null. Adding a constant requires a new branch here, or forNumber, the map and the
             * verifier will all reject its number.
             */
            public static BusinessType forNumber(int value) {
                if (value == -1) {
                    return kBusinessTypeUnknown;
                }
                else if (value == 0) {
                    return kBusinessTypeWxBase;
                }
                else if (value == 1) {
                    return kBusinessTypeWxPay;
                }
                else {
                    return null;
                }
            }
    
            /**
             * Hands out the shared verifier singleton, which protobuf code can use to test a raw
             * number before converting it to a constant.
             */
            public static Internal.EnumVerifier internalGetVerifier() {
                return BusinessTypeVerifier.INSTANCE;
            }
    
            /**
             * Returns the stored wire number. This enum has no constant for unrecognized values,
             * so every instance carries a real number and this call never fails.
             */
            public final int getNumber() {
                return value;
            }
    
            private static final class BusinessTypeVerifier implements
                    Internal.EnumVerifier {
                /**
                 * Stateless, so one instance serves every caller.
                 */
                static final Internal.EnumVerifier INSTANCE = new BusinessTypeVerifier();
    
                @Override
                public boolean isInRange(int number) {
                    // True exactly when forNumber finds a constant; for example, 1 gives true and
                    // 5 gives false.
                    return BusinessType.forNumber(number) != null;
                }
    
            }
        }
    /**
     * Five contiguous numbers, 0 through 4; forNumber(5) and any negative number give null.
     * Because 0 is declared, the protobuf default of zero maps to kLoginQrCodeStatus_NoScan.
     */
    public enum LoginQrCodeStatus
                implements Internal.EnumLite {
            kLoginQrCodeStatus_NoScan(0),
            kLoginQrCodeStatus_Scaned(1),
            kLoginQrCodeStatus_Confirmed(2),
            kLoginQrCodeStatus_Canceled(3),
            kLoginQrCodeStatus_Expired(4);
            
            private static final Internal.EnumLiteMap<LoginQrCodeStatus> internalValueMap = new Internal.EnumLiteMap<LoginQrCodeStatus>() {
                public LoginQrCodeStatus findValueByNumber(int number) {
                    return LoginQrCodeStatus.forNumber(number);
                }
            };
            private final int value;
    
            private LoginQrCodeStatus(int value) {
                this.value = value;
            }
    
            /**
             * Same chain of comparisons; the 0..4 range is implied by the branches, not computed,
             * so a new status must get its own branch.
             */
            public static LoginQrCodeStatus forNumber(int value) {
                if (value == 0) {
                    return kLoginQrCodeStatus_NoScan;
                }
                else if (value == 1) {
                    return kLoginQrCodeStatus_Scaned;
                }
                else if (value == 2) {
                    return kLoginQrCodeStatus_Confirmed;
                }
                else if (value == 3) {
                    return kLoginQrCodeStatus_Canceled;
                }
                else if (value == 4) {
                    return kLoginQrCodeStatus_Expired;
                }
                else {
                    return null;
                }
            }
    
            public static Internal.EnumVerifier internalGetVerifier() {
                return LoginQrCodeStatusVerifier.INSTANCE;
            }
    
            public final int getNumber() {
                return value;
            }
    
            private static final class LoginQrCodeStatusVerifier implements
                    Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new LoginQrCodeStatusVerifier();
    
                @Override
                public boolean isInRange(int number) {
                    // For example, isInRange(4) is true and isInRange(5) is false.
                    return LoginQrCodeStatus.forNumber(number) != null;
                }
    
            }
        }
    /**
     * Numbers 0 to 3, with 0 declared as kFaceRecognizeTypeRes_Non, so a zero value resolves to a
     * constant instead of null.
     */
    public enum FaceRecognizeTypeRes
                implements Internal.EnumLite {
            kFaceRecognizeTypeRes_Non(0),
            kFaceRecognizeTypeRes_WxPay(1),
            kFaceRecognizeTypeRes_WxBase(2),
            kFaceRecognizeTypeRes_WxPayBaseAll(3);
            
            private static final Internal.EnumLiteMap<FaceRecognizeTypeRes> internalValueMap = new Internal.EnumLiteMap<FaceRecognizeTypeRes>() {
                public FaceRecognizeTypeRes findValueByNumber(int number) {
                    return FaceRecognizeTypeRes.forNumber(number);
                }
            };
            private final int value;
    
            private FaceRecognizeTypeRes(int value) {
                this.value = value;
            }
    
            /**
             * Returns null for anything outside 0..3, for example 4 or -1.
             */
            public static FaceRecognizeTypeRes forNumber(int value) {
                if (value == 0) {
                    return kFaceRecognizeTypeRes_Non;
                }
                else if (value == 1) {
                    return kFaceRecognizeTypeRes_WxPay;
                }
                else if (value == 2) {
                    return kFaceRecognizeTypeRes_WxBase;
                }
                else if (value == 3) {
                    return kFaceRecognizeTypeRes_WxPayBaseAll;
                }
                else {
                    return null;
                }
            }
    
            public static Internal.EnumVerifier internalGetVerifier() {
                return FaceRecognizeTypeResVerifier.INSTANCE;
            }
    
            public final int getNumber() {
                return value;
            }
    
            private static final class FaceRecognizeTypeResVerifier implements
                    Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new FaceRecognizeTypeResVerifier();
    
                @Override
                public boolean isInRange(int number) {
                    return FaceRecognizeTypeRes.forNumber(number) != null;
                }
    
            }
        }

    /**
     * Numbers start at 1, so unlike the enums above, forNumber(0) returns null. A field left at
     * zero therefore resolves to no constant of this enum.
     */
    public enum FaceRecognizeType
        implements Internal.EnumLite {
        kFaceRecognizeType_WxPayOnly(1),
        kFaceRecognizeType_Both_WxPayMain(2),
        kFaceRecognizeType_WxBaseOnly(3),
        kFaceRecognizeType_Both_WxBaseMain(4);

        private static final Internal.EnumLiteMap<FaceRecognizeType> internalValueMap = new Internal.EnumLiteMap<FaceRecognizeType>() {
            public FaceRecognizeType findValueByNumber(int number) {
                return FaceRecognizeType.forNumber(number);
            }
        };
        private final int value;

        private FaceRecognizeType(int value) {
            this.value = value;
        }

        /**
         * Matches 1 to 4 only; callers must handle the null returned for 0, 5 or any negative
         * number.
         */
        public static FaceRecognizeType forNumber(int value) {
            if (value == 1) {
                return kFaceRecognizeType_WxPayOnly;
            }
            else if (value == 2) {
                return kFaceRecognizeType_Both_WxPayMain;
            }
            else if (value == 3) {
                return kFaceRecognizeType_WxBaseOnly;
            }
            else if (value == 4) {
                return kFaceRecognizeType_Both_WxBaseMain;
            }
            else {
                return null;
            }
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return FaceRecognizeTypeVerifier.INSTANCE;
        }

        public final int getNumber() {
            return value;
        }

        private static final class FaceRecognizeTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new FaceRecognizeTypeVerifier();

            @Override
            public boolean isInRange(int number) {
                return FaceRecognizeType.forNumber(number) != null;
            }

        }
    }

    /**
     * Numbers come in two sparse blocks: 0, 1 and 999, then 1000 to 1004 and 1999. The Begin and
     * End entries are constants in their own right, so forNumber(999) returns
     * kFaceExtVerifyType_WxBase_End. Unlisted numbers lying between them, such as 2 or 1500,
     * return null.
     */
    public enum FaceExtVerifyType
        implements Internal.EnumLite {
        kFaceExtVerifyType_WxBase_Begin(0),
        kFaceExtVerifyType_WxBase_4PhoneNum(1),
        kFaceExtVerifyType_WxBase_End(999),
        kFaceExtVerifyType_WxPay_Begin(1000),
        kFaceExtVerifyType_WxPay_4PhoneNum(1001),
        kFaceExtVerifyType_WxPay_WholePhoneNum(1002),
        kFaceExtVerifyType_WxPay_QrCode(1003),
        kFaceExtVerifyType_WxPay_FacePin(1004),
        kFaceExtVerifyType_WxPay_End(1999);

        private static final Internal.EnumLiteMap<FaceExtVerifyType> internalValueMap = new Internal.EnumLiteMap<FaceExtVerifyType>() {
            public FaceExtVerifyType findValueByNumber(int number) {
                return FaceExtVerifyType.forNumber(number);
            }
        };
        private final int value;

        private FaceExtVerifyType(int value) {
            this.value = value;
        }

        /**
         * Each declared number needs its own branch. There is no range test, so a number between a
         * Begin and an End constant is accepted only if it is listed.
         */
        public static FaceExtVerifyType forNumber(int value) {
            if (value == 0) {
                return kFaceExtVerifyType_WxBase_Begin;
            }
            else if (value == 1) {
                return kFaceExtVerifyType_WxBase_4PhoneNum;
            }
            else if (value == 999) {
                return kFaceExtVerifyType_WxBase_End;
            }
            else if (value == 1000) {
                return kFaceExtVerifyType_WxPay_Begin;
            }
            else if (value == 1001) {
                return kFaceExtVerifyType_WxPay_4PhoneNum;
            }
            else if (value == 1002) {
                return kFaceExtVerifyType_WxPay_WholePhoneNum;
            }
            else if (value == 1003) {
                return kFaceExtVerifyType_WxPay_QrCode;
            }
            else if (value == 1004) {
                return kFaceExtVerifyType_WxPay_FacePin;
            }
            else if (value == 1999) {
                return kFaceExtVerifyType_WxPay_End;
            }
            else {
                return null;
            }
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return FaceExtVerifyTypeVerifier.INSTANCE;
        }

        public final int getNumber() {
            return value;
        }

        private static final class FaceExtVerifyTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new FaceExtVerifyTypeVerifier();

            @Override
            public boolean isInRange(int number) {
                // For example, 1003 gives true, while 1005 and 500 give false.
                return FaceExtVerifyType.forNumber(number) != null;
            }

        }
    }

    /**
     * Only 1 and 2 are declared; 0 has no constant, so forNumber(0) returns null, as in
     * FaceRecognizeType.
     */
    public enum FaceDataType
        implements Internal.EnumLite {
        kFaceDataType_3D(1),
        kFaceDataType_2D_Video(2);

        private static final Internal.EnumLiteMap<FaceDataType> internalValueMap = new Internal.EnumLiteMap<FaceDataType>() {
            public FaceDataType findValueByNumber(int number) {
                return FaceDataType.forNumber(number);
            }
        };
        private final int value;

        private FaceDataType(int value) {
            this.value = value;
        }

        /**
         * Returns kFaceDataType_3D for 1, kFaceDataType_2D_Video for 2, and null for every other
         * number, including 0.
         */
        public static FaceDataType forNumber(int value) {
            if (value == 1) {
                return kFaceDataType_3D;
            }
            else if (value == 2) {
                return kFaceDataType_2D_Video;
            }
            else {
                return null;
            }
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return FaceDataTypeVerifier.INSTANCE;
        }

        public final int getNumber() {
            return value;
        }

        private static final class FaceDataTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new FaceDataTypeVerifier();

            @Override
            public boolean isInRange(int number) {
                return FaceDataType.forNumber(number) != null;
            }

        }
    }

}
