/**
 * Works out the activation code that belongs to a registered name: a
 * deterministic hash of the product's secret and the name, in decimal digits.
 */
public class CodeVerifier {

        private String secret, name;

        public CodeVerifier(String secret, String name){
            this.secret = secret;
            this.name = name;
        }

        public String expectedCode(){
            String s = secret + ":" + name;
            long hash = 5381;
            for(int i=0;i<s.length();i++){
                // Taking the remainder by 2147483647 keeps hash below 2^31, so hash * 33 plus a
                // char always fits in a long.
                hash = (hash * 33 + s.charAt(i)) % 2147483647L;
            }
            return String.valueOf(hash);
        }
}
