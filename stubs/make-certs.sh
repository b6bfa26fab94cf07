#!/bin/sh
# Remakes the TLS material of the server stand-ins (stubs/server/stubs/StubServer.java). Run from
# the project root. It writes: stubs/server.p12 (the stand-ins' key and certificate, password
# "stubstore"), stubs/server.pem (the certificate alone, for curl --cacert), and two BKS trust
# stores holding that certificate: src/main/res/raw/selldroid_lic.bks (R.raw.selldroid_lic, for
# the licence connection) and stubs/update_cert.bks (copied by the tests into the app's files dir
# under the name R.string.update_cert_file, for the ERP connection). Their passwords are the
# literals in core/net/FromInnerFileHttpsClient.java and core/net/FromOuterFileHttpsClient.java.
set -e
BC=${BC:-$HOME/.m2/repository/org/bouncycastle/bcprov-jdk18on/1.86/bcprov-jdk18on-1.86.jar}
rm -f stubs/server.p12 stubs/server.pem stubs/update_cert.bks src/main/res/raw/selldroid_lic.bks
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 10950 \
  -dname "CN=127.0.0.1" -ext "SAN=ip:127.0.0.1,dns:licence.vendor.example" \
  -storetype PKCS12 -keystore stubs/server.p12 -storepass stubstore -keypass stubstore
keytool -exportcert -rfc -alias stub -keystore stubs/server.p12 -storepass stubstore -file stubs/server.pem
keytool -importcert -noprompt -alias stub -file stubs/server.pem -storetype BKS \
  -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$BC" \
  -keystore src/main/res/raw/selldroid_lic.bks -storepass '<inner-keystore-password>'
keytool -importcert -noprompt -alias stub -file stubs/server.pem -storetype BKS \
  -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$BC" \
  -keystore stubs/update_cert.bks -storepass '<outer-keystore-password>'
